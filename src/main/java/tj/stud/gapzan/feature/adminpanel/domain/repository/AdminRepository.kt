/*
 * Defines the suspend calls the admin panel uses to read dashboard, user and stat data and to
 * block, unblock or change a user's role, each returning an AppResult. Screen-view logging is the
 * one non-suspending call, and it returns nothing.
 */
package tj.stud.gapzan.feature.adminpanel.domain.repository

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.model.PlatformRole
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminDashboard
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminStat
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminUserRow

interface AdminRepository {
    suspend fun getDashboard(): AppResult<AdminDashboard>
    suspend fun getRecentUsers(): AppResult<List<AdminUserRow>>
    suspend fun getAdminStats(): AppResult<List<AdminStat>>
    /**
     * The note defaults to null, so a user can be blocked without one.
     */
    suspend fun blockUser(userId: String, note: String? = null): AppResult<Unit>
    suspend fun unblockUser(userId: String): AppResult<Unit>
    suspend fun updateUserRole(userId: String, role: PlatformRole): AppResult<Unit>
    fun logAdminScreenView(screenName: String)
}
