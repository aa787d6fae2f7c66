/*
 * Implements the platform role repository by passing each call to the Firestore data source and
 * wrapping the outcome in AppResult. Both methods run through the io helper, which turns a normal
 * return into Success and a thrown exception into Error.
 */
package tj.stud.gapzan.core.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.data.platform.PlatformRoleFirestoreDataSource
import tj.stud.gapzan.core.domain.model.PlatformRole
import tj.stud.gapzan.core.domain.repository.PlatformRoleRepository

@Singleton
class PlatformRoleRepositoryImpl @Inject constructor(
    private val dataSource: PlatformRoleFirestoreDataSource
) : PlatformRoleRepository {

    override suspend fun getCurrentRole(): AppResult<PlatformRole> =
        io { dataSource.getCurrentRole() }

    override suspend fun setUserRole(userId: String, role: PlatformRole): AppResult<Unit> =
        io { dataSource.setUserRole(userId, role) }

    /**
     * CancellationException is rethrown so coroutine cancellation propagates instead of becoming
     * an Error. Other exceptions become an Error, and "Error" is used when the exception has no
     * message.
     */
    private inline fun <T> io(block: () -> T): AppResult<T> =
        try {
            AppResult.Success(block())
        } catch (e: CancellationException) {
            throw e
        } catch (e: IllegalStateException) {
            AppResult.Error(e.toAppException(e.message ?: "Error"))
        } catch (e: Exception) {
            AppResult.Error(e.toAppException(e.message ?: "Error"))
        }
}
