/*
 * Runs admin reads and actions through the GalsaDex SDK's admin client and maps each result to
 * domain models with AdminMapper. Every method makes one SDK request and catches nothing, so SDK
 * failures reach the caller.
 */
package tj.stud.gapzan.feature.adminpanel.data.remote

import com.galsadex.sdk.GalsaDex

import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.domain.model.PlatformRole
import tj.stud.gapzan.feature.adminpanel.data.mapper.AdminMapper
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminDashboard
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminStat
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminUserRow

@Singleton
class AdminApiDataSource @Inject constructor(
    private val galsaDex: GalsaDex
) {

    suspend fun getDashboard(): AdminDashboard =
        galsaDex.admin.getDashboard().let(AdminMapper::dashboardFrom)

    /**
     * Requests the dashboard again rather than sharing getDashboard's result, so showing both
     * costs two calls.
     */
    suspend fun getAdminStats(): List<AdminStat> =
        galsaDex.admin.getDashboard().let(AdminMapper::statsFrom)

    suspend fun getRecentUsers(limit: Int = 100): List<AdminUserRow> =
        galsaDex.admin.getUsers(limit).users.map(AdminMapper::userFrom)

    suspend fun updateUserRole(userId: String, role: PlatformRole): AdminUserRow {
        // Converts the role to the lowercase string the SDK call takes. The when has no else
        // branch, so a new PlatformRole value will not compile until it is added here.
        val roleStr = when (role) {
            PlatformRole.ADMIN -> "admin"
            PlatformRole.MODERATOR -> "moderator"
            PlatformRole.USER -> "user"
        }
        return galsaDex.admin.updateUserRole(userId, roleStr).let(AdminMapper::userFrom)
    }

    suspend fun blockUser(userId: String, note: String? = null): AdminUserRow =
        galsaDex.admin.blockUser(userId, note).let(AdminMapper::userFrom)

    suspend fun unblockUser(userId: String): AdminUserRow =
        galsaDex.admin.unblockUser(userId).let(AdminMapper::userFrom)
}
