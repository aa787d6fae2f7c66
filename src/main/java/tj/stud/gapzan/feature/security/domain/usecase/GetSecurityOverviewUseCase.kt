/*
 * Reads the security overview by delegating straight to SecurityRepository and returning its
 * AppResult unchanged.
 */
package tj.stud.gapzan.feature.security.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.domain.usecase.NoParamUseCase
import tj.stud.gapzan.feature.security.domain.model.SecurityOverview
import tj.stud.gapzan.feature.security.domain.repository.SecurityRepository

class GetSecurityOverviewUseCase @Inject constructor(
    private val repository: SecurityRepository
): NoParamUseCase<SecurityOverview> {
    /**
     * The return type is inferred from the repository call, AppResult<SecurityOverview>.
     */
    override suspend fun invoke() = repository.getSecurityOverview()
}
