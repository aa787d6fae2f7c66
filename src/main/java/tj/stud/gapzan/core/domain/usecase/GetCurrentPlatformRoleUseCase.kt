/*
 * Exposes the current platform role as a callable use case. It passes the repository's AppResult
 * through unchanged, with no caching or mapping.
 */
package tj.stud.gapzan.core.domain.usecase

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.model.PlatformRole
import tj.stud.gapzan.core.domain.repository.PlatformRoleRepository

class GetCurrentPlatformRoleUseCase(
    private val repository: PlatformRoleRepository,
) {
    suspend operator fun invoke(): AppResult<PlatformRole> = repository.getCurrentRole()
}
