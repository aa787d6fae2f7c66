/*
 * Forwards each dashboard, stats, user-list and moderation request to the remote admin data source
 * and wraps the outcome in AppResult through the private io helper. Screen-view logging skips that
 * helper and goes straight to the analytics logger. Any Exception other than cancellation becomes
 * AppResult.Error, so callers check the result instead of catching.
 */
package tj.stud.gapzan.feature.adminpanel.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.domain.model.PlatformRole
import tj.stud.gapzan.feature.adminpanel.data.analytics.GapZanAnalyticsLogger
import tj.stud.gapzan.feature.adminpanel.data.remote.AdminApiDataSource
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminDashboard
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminStat
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminUserRow
import tj.stud.gapzan.feature.adminpanel.domain.repository.AdminRepository

/**
 * One instance is shared wherever the repository is injected within the Singleton scope.
 */
@Singleton
class AdminRepositoryImpl @Inject constructor(
    private val api: AdminApiDataSource,
    private val analyticsLogger: GapZanAnalyticsLogger,
) : AdminRepository {

    override suspend fun getDashboard(): AppResult<AdminDashboard> =
        io { api.getDashboard() }

    override suspend fun getAdminStats(): AppResult<List<AdminStat>> =
        io { api.getAdminStats() }

    override suspend fun getRecentUsers(): AppResult<List<AdminUserRow>> =
        io { api.getRecentUsers() }

    override suspend fun updateUserRole(userId: String, role: PlatformRole): AppResult<Unit> =
        io { api.updateUserRole(userId, role) }

    override suspend fun blockUser(userId: String, note: String?): AppResult<Unit> =
        io { api.blockUser(userId, note) }

    override suspend fun unblockUser(userId: String): AppResult<Unit> =
        io { api.unblockUser(userId) }

    /**
     * This call is not wrapped in io, so an exception from the logger reaches the caller directly.
     */
    override fun logAdminScreenView(screenName: String) =
        analyticsLogger.logAdminScreenView(screenName)

    // Inlined so the block may call suspend functions; failures become AppResult.Error.
    private inline fun <T> io(block: () -> T): AppResult<T> = try {
        AppResult.Success(block())
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // An exception with a null message gets "Error" as its fallback text.
        AppResult.Error(e.toAppException(e.message ?: "Error"))
    }
}
