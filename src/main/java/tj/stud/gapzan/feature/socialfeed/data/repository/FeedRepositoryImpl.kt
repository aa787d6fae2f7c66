/*
 * Adapts the feed's Firestore source, image storage source and local bookmark source to the
 * FeedRepository contract, turning each call into an AppResult. Every suspend method switches to
 * the injected IO dispatcher and runs its data-source work inside runCatching. Any thrown error
 * becomes AppResult.Error through toAppException, with a fallback message for that operation.
 * Liking, updating, deleting, bookmarking and commenting first check the signed-in user id and
 * return an Auth error without touching any source when it is null. The class holds no mutable
 * state of its own; one instance is shared as a singleton.
 */
package tj.stud.gapzan.feature.socialfeed.data.repository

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
import tj.stud.gapzan.feature.socialfeed.data.local.FeedLocalDataSource
import tj.stud.gapzan.feature.socialfeed.data.remote.FeedFirestoreDataSource
import tj.stud.gapzan.feature.socialfeed.data.remote.FeedStorageDataSource
import tj.stud.gapzan.feature.socialfeed.domain.model.Comment
import tj.stud.gapzan.feature.socialfeed.domain.model.CreatePostRequest
import tj.stud.gapzan.feature.socialfeed.domain.model.FeedPage
import tj.stud.gapzan.feature.socialfeed.domain.model.Post
import tj.stud.gapzan.feature.socialfeed.domain.model.UpdatePostRequest
import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository

@Singleton
class FeedRepositoryImpl @Inject constructor(
    private val firestoreDataSource: FeedFirestoreDataSource,
    private val storageDataSource: FeedStorageDataSource,
    private val localDataSource: FeedLocalDataSource,
    private val currentUserIdProvider: CurrentUserIdProvider,
    private val dispatchers: DispatcherProvider
) : FeedRepository {

    /**
     * A null id is what the write methods below treat as "Not signed in".
     */
    override fun getCurrentUserId(): String? = currentUserIdProvider.getCurrentUserId()

    override suspend fun getFeedPage(cursorPostId: String?, pageSize: Int): AppResult<FeedPage> =
        withContext(dispatchers.io) {
            // cursorPostId and pageSize reach the data source unchanged. The fallback text is used
            // only when the throwable carries no message of its own.
            runCatching {
                AppResult.Success(firestoreDataSource.getFeedPage(cursorPostId, pageSize))
            }.getOrElse { error ->
                AppResult.Error(error.toAppException(error.message ?: "Feed error"))
            }
        }

    /**
     * Any failure here, not just a missing post, becomes an Error; "Post not found" is only the
     * fallback when the throwable has no message.
     */
    override suspend fun getPost(postId: String): AppResult<Post> = withContext(dispatchers.io) {
        runCatching {
            AppResult.Success(firestoreDataSource.getPost(postId))
        }.getOrElse { error ->
            AppResult.Error(error.toAppException(error.message ?: "Post not found"))
        }
    }

    /**
     * Unlike the other writes, this method does no signed-in check before calling the data source.
     */
    override suspend fun createPost(request: CreatePostRequest): AppResult<Post> =
        withContext(dispatchers.io) {
            runCatching {
                AppResult.Success(firestoreDataSource.createPost(request))
            }.getOrElse { error ->
                AppResult.Error(error.toAppException(error.message ?: "Create failed"))
            }
        }

    /**
     * The fallback is always "Upload failed" because error.message is not consulted, so the
     * message toAppException produces may differ from the other methods for the same kind of
     * error.
     */
    override suspend fun uploadPostImage(uri: Uri): AppResult<String> = withContext(dispatchers.io) {
        runCatching {
            AppResult.Success(storageDataSource.uploadPostImage(uri))
        }.getOrElse { error ->
            AppResult.Error(error.toAppException("Upload failed"))
        }
    }

    override suspend fun toggleLike(postId: String, currentlyLiked: Boolean): AppResult<Post> =
        withContext(dispatchers.io) {
            // The id is read once, before the remote call. If the user is signed out, for example
            // with an id of null, the result is Error(Auth USER_NOT_FOUND) and Firestore is never
            // called.
            if (getCurrentUserId() == null) {
                return@withContext AppResult.Error(AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in"))
            }
            runCatching {
                AppResult.Success(firestoreDataSource.toggleLike(postId, currentlyLiked))
            }.getOrElse { error ->
                AppResult.Error(error.toAppException(error.message ?: "Like failed"))
            }
        }

    override suspend fun updatePost(request: UpdatePostRequest): AppResult<Post> =
        withContext(dispatchers.io) {
            if (getCurrentUserId() == null) {
                return@withContext AppResult.Error(AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in"))
            }
            runCatching {
                AppResult.Success(firestoreDataSource.updatePost(request))
            }.getOrElse { error ->
                AppResult.Error(error.toAppException(error.message ?: "Update failed"))
            }
        }

    override suspend fun deletePost(postId: String): AppResult<Unit> =
        withContext(dispatchers.io) {
            if (getCurrentUserId() == null) {
                return@withContext AppResult.Error(AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in"))
            }
            runCatching {
                // The data source's own result is not used. Success(Unit) is reached only if this
                // call returns without throwing.
                firestoreDataSource.deletePost(postId)
                AppResult.Success(Unit)
            }.getOrElse { error ->
                AppResult.Error(error.toAppException(error.message ?: "Delete failed"))
            }
        }

    override suspend fun toggleBookmark(postId: String, currentlySaved: Boolean): AppResult<Post> =
        withContext(dispatchers.io) {
            if (getCurrentUserId() == null) {
                return@withContext AppResult.Error(AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in"))
            }
            runCatching {
                // The post is fetched from Firestore first and then handed, with currentlySaved,
                // to the local source. If the fetch throws, the local bookmark is left untouched
                // and the fetch error is reported, with "Save failed" used only when it has no
                // message.
                AppResult.Success(localDataSource.toggleBookmark(firestoreDataSource.getPost(postId), currentlySaved))
            }.getOrElse { error ->
                AppResult.Error(error.toAppException(error.message ?: "Save failed"))
            }
        }

    /**
     * This is a read, so no signed-in check is made before loading comments.
     */
    override suspend fun getComments(postId: String): AppResult<List<Comment>> =
        withContext(dispatchers.io) {
            runCatching {
                AppResult.Success(firestoreDataSource.getComments(postId))
            }.getOrElse { error ->
                AppResult.Error(error.toAppException(error.message ?: "Comments error"))
            }
        }

    override suspend fun addComment(
        postId: String,
        content: String,
        commentId: String,
        visible: Boolean
    ): AppResult<Comment> = withContext(dispatchers.io) {
        if (getCurrentUserId() == null) {
            return@withContext AppResult.Error(AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in"))
        }
        // commentId and visible come from the caller and are passed through as given. The
        // repository neither generates nor checks them.
        runCatching {
            AppResult.Success(
                firestoreDataSource.addComment(postId, content, commentId, visible)
            )
        }.getOrElse { error ->
            AppResult.Error(error.toAppException(error.message ?: "Comment failed"))
        }
    }
}
