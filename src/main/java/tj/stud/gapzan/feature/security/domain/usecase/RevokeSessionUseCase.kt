/*
 * Revokes one session by id and passes the string parameter unchanged to
 * SecurityRepository.revokeSession.
 */
package tj.stud.gapzan.feature.security.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.security.domain.repository.SecurityRepository

class RevokeSessionUseCase @Inject constructor(
    private val repository: SecurityRepository
): UseCase<String, Unit> {
    /**
     * Returns the repository's AppResult<Unit> as is.
     */
    override suspend fun invoke(parameters: String) = repository.revokeSession(parameters)
}
