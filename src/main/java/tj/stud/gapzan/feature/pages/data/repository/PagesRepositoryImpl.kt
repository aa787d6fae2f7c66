/*
 * Exposes page data to the domain layer by passing each call to a Firestore or Storage data source
 * and turning the outcome into an AppResult. Most methods go through io, which moves to the IO
 * dispatcher and catches anything thrown. Follow and unfollow first ask the current-user provider,
 * and return an auth error without touching Firestore when it gives null. The class holds no state
 * beyond its injected collaborators.
 */
package tj.stud.gapzan.feature.pages.data.repository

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
import tj.stud.gapzan.feature.pages.data.remote.PagesFirestoreDataSource
import tj.stud.gapzan.feature.pages.data.remote.PagesStorageDataSource
import tj.stud.gapzan.feature.pages.domain.model.CreatePageRequest
import tj.stud.gapzan.feature.pages.domain.model.Page
import tj.stud.gapzan.feature.pages.domain.repository.PagesRepository

@Singleton
class PagesRepositoryImpl @Inject constructor(
    private val firestore: PagesFirestoreDataSource,
    private val storage: PagesStorageDataSource,
    private val dispatchers: DispatcherProvider,
    private val currentUserIdProvider: CurrentUserIdProvider,
) : PagesRepository {

    override fun getCurrentUserId(): String? = currentUserIdProvider.getCurrentUserId()

    // Runs the block on the IO dispatcher and wraps any failure into AppResult.Error.
    private suspend fun <T> io(block: suspend () -> T): AppResult<T> =
        withContext(dispatchers.io) { runCatching { block() }.toAppResult() }

    /**
     * A thrown exception becomes AppResult.Error through toAppException, with "Error" as the
     * message when the throwable carries none.
     */
    private fun <T> Result<T>.toAppResult(): AppResult<T> = fold(
        onSuccess = { AppResult.Success(it) },
        onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) },
    )

    /**
     * The read and search calls do no sign-in check, so the data source alone decides what a
     * signed-out caller gets.
     */
    override suspend fun getMyPages(): AppResult<List<Page>> = io { firestore.getMyPages() }
    override suspend fun getFollowingPages(): AppResult<List<Page>> = io { firestore.getFollowingPages() }
    override suspend fun getDiscoverPages(): AppResult<List<Page>> = io { firestore.getDiscoverPages() }
    override suspend fun searchPages(query: String): AppResult<List<Page>> = io { firestore.searchPages(query) }

    override suspend fun getPage(pageId: String): AppResult<Page> = io { firestore.getPage(pageId) }

    /**
     * Returns the storage call's string as is, and fails like any other io call if the upload
     * throws.
     */
    override suspend fun uploadPagePhoto(uri: Uri): AppResult<String> =
        io { storage.uploadPagePhoto(uri) }

    override suspend fun createPage(request: CreatePageRequest): AppResult<Page> =
        io { firestore.createPage(request) }

    /**
     * The uid is used only for the null check; when it is null the result is an Auth error with
     * USER_NOT_FOUND and firestore.followPage is never called.
     */
    override suspend fun followPage(pageId: String): AppResult<Page> =
        withContext(dispatchers.io) {
            val uid = getCurrentUserId()
            if (uid == null)
                AppResult.Error(AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in"))
            else runCatching { firestore.followPage(pageId) }.toAppResult()
        }

    /**
     * Mirrors followPage, so the same signed-in check guards the unfollow call.
     */
    override suspend fun unfollowPage(pageId: String): AppResult<Page> =
        withContext(dispatchers.io) {
            val uid = getCurrentUserId()
            if (uid == null)
                AppResult.Error(AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in"))
            else runCatching { firestore.unfollowPage(pageId) }.toAppResult()
        }
}
