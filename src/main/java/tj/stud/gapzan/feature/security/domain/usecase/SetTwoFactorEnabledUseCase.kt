/*
 * Turns two-factor authentication on or off by forwarding the Boolean to
 * SecurityRepository.setTwoFactorEnabled.
 */
package tj.stud.gapzan.feature.security.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.security.domain.repository.SecurityRepository

class SetTwoFactorEnabledUseCase @Inject constructor(
    private val repository: SecurityRepository
): UseCase<Boolean, Unit> {
    /**
     * Returns the repository's AppResult unchanged.
     */
    override suspend fun invoke(parameters: Boolean) = repository.setTwoFactorEnabled(parameters)
}
