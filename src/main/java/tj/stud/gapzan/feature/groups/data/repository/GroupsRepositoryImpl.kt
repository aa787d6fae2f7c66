/*
 * Wraps the groups Firestore and Storage data sources so that each call runs on the IO dispatcher
 * and returns an AppResult instead of throwing. Every operation puts its remote call inside
 * runCatching and passes the outcome through toResult, which maps any thrown error with
 * toAppException. Join and leave first check that a current user id exists.
 */
package tj.stud.gapzan.feature.groups.data.repository

import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.AuthErrorCode
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.feature.groups.data.remote.GroupsFirestoreDataSource
import tj.stud.gapzan.feature.groups.data.remote.GroupsStorageDataSource
import tj.stud.gapzan.feature.groups.domain.model.CreateGroupRequest
import tj.stud.gapzan.feature.groups.domain.model.Group
import tj.stud.gapzan.feature.groups.domain.repository.GroupsRepository

@Singleton
class GroupsRepositoryImpl @Inject constructor(
    private val firestore: GroupsFirestoreDataSource,
    private val storage: GroupsStorageDataSource,
    private val dispatchers: DispatcherProvider,
    private val currentUserIdProvider: CurrentUserIdProvider,
) : GroupsRepository {

    /**
     * A null here means no signed-in user, which joinGroup and leaveGroup treat as an auth
     * failure.
     */
    override fun getCurrentUserId(): String? = currentUserIdProvider.getCurrentUserId()

    override suspend fun getMyGroups(): AppResult<List<Group>> = withContext(dispatchers.io) {
        runCatching { firestore.getMyGroups() }.toResult()
    }

    override suspend fun getDiscoverGroups(): AppResult<List<Group>> = withContext(dispatchers.io) {
        runCatching { firestore.getDiscoverGroups() }.toResult()
    }

    override suspend fun searchGroups(query: String): AppResult<List<Group>> = withContext(dispatchers.io) {
        runCatching { firestore.searchGroups(query) }.toResult()
    }

    override suspend fun getGroup(groupId: String): AppResult<Group> = withContext(dispatchers.io) {
        runCatching { firestore.getGroup(groupId) }.toResult()
    }

    override suspend fun uploadGroupPhoto(uri: Uri): AppResult<String> = withContext(dispatchers.io) {
        runCatching { storage.uploadGroupPhoto(uri) }.toResult()
    }

    override suspend fun createGroup(request: CreateGroupRequest): AppResult<Group> = withContext(dispatchers.io) {
        runCatching { firestore.createGroup(request) }.toResult()
    }

    override suspend fun joinGroup(groupId: String): AppResult<Group> = withContext(dispatchers.io) {
        // The check runs before the Firestore call, so a signed-out user gets USER_NOT_FOUND and
        // no remote request is made.
        if (getCurrentUserId() == null) {
            return@withContext AppResult.Error(AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in"))
        }
        runCatching { firestore.joinGroup(groupId) }.toResult()
    }

    override suspend fun leaveGroup(groupId: String): AppResult<Group> = withContext(dispatchers.io) {
        // Same sign-in guard as joinGroup, returning the same auth error before Firestore is
        // touched.
        if (getCurrentUserId() == null) {
            return@withContext AppResult.Error(AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in"))
        }
        runCatching { firestore.leaveGroup(groupId) }.toResult()
    }

    /**
     * Converts Kotlin's Result into AppResult: a success value passes through unchanged, and any
     * Throwable caught by runCatching becomes an AppResult.Error.
     */
    private fun <T> Result<T>.toResult(): AppResult<T> =
        fold(
            onSuccess = { AppResult.Success(it) },
            onFailure = { it.toAppExceptionResult() }
        )

    /**
     * Falls back to the text "Error" when the throwable has no message, so toAppException always
     * receives a non-null string.
     */
    private fun Throwable.toAppExceptionResult(): AppResult<Nothing> =
        AppResult.Error(toAppException(message ?: "Error"))
}
