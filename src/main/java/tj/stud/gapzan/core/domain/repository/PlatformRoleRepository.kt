/*
 * Suspending contract for reading the current platform role and assigning a role to a user by id.
 * Failures come back inside AppResult.
 */
package tj.stud.gapzan.core.domain.repository

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.model.PlatformRole

interface PlatformRoleRepository {
    suspend fun getCurrentRole(): AppResult<PlatformRole>
    suspend fun setUserRole(userId: String, role: PlatformRole): AppResult<Unit>
}
