/*
 * Adapts the Firestore and storage data sources to the domain ReelsRepository, running each call
 * on the io dispatcher and turning thrown exceptions into AppResult values. Each method wraps one
 * data-source call in runCatching, then folds success into AppResult.Success and failure into
 * AppResult.Error, mostly through toAppException with the exception message or a fixed fallback.
 * Delete, like and comment first check that a user id exists and return an Auth error without
 * reaching the data source when it is null. Create and update map every failure to a content
 * Validation error. The comment count call is the only data-source call left unwrapped.
 */
package tj.stud.gapzan.feature.reels.data.repository

import android.net.Uri
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.AuthErrorCode
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.feature.reels.data.ReelContentRejectedException
import tj.stud.gapzan.feature.reels.data.remote.ReelsFirestoreDataSource
import tj.stud.gapzan.feature.reels.data.remote.ReelsStorageDataSource
import tj.stud.gapzan.feature.reels.domain.model.CreateReelRequest
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.domain.model.ReelComment
import tj.stud.gapzan.feature.reels.domain.model.ReelsPage
import tj.stud.gapzan.feature.reels.domain.model.UpdateReelRequest
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Bound as a single shared instance by the injector; the class keeps no mutable state of its own,
 * so concurrent calls share only the injected sources.
 */
@Singleton
class ReelsRepositoryImpl
    @Inject
    constructor(
        private val firestoreDataSource: ReelsFirestoreDataSource,
        private val storageDataSource: ReelsStorageDataSource,
        private val currentUserIdProvider: CurrentUserIdProvider,
        private val dispatchers: DispatcherProvider,
    ) : ReelsRepository {

        // Synchronous and not moved to a dispatcher; the sign-in guards below call it only to test
        // for null and discard the id.
        override fun getCurrentUserId(): String? =
            currentUserIdProvider.getCurrentUserId()

        override suspend fun getReelsPage(
            cursorReelId: String?,
            pageSize: Int,
        ): AppResult<ReelsPage> = withContext(dispatchers.io) {
            // The thrown message is kept when present; "Reels error" is passed to toAppException
            // only when the message is null.
            runCatching { firestoreDataSource.getReelsPage(cursorReelId, pageSize) }
                .fold(
                    onSuccess = { AppResult.Success(it) },
                    onFailure = { AppResult.Error(it.toAppException(it.message ?: "Reels error")) },
                )
        }

        override suspend fun uploadReelVideo(uri: Uri): AppResult<String> =
            withContext(dispatchers.io) {
                // Unlike the other calls, this always passes the fixed "Upload failed" text, even
                // when the exception carries its own message.
                runCatching { storageDataSource.uploadReelVideo(uri) }
                    .fold(
                        onSuccess = { AppResult.Success(it) },
                        onFailure = { AppResult.Error(it.toAppException("Upload failed")) },
                    )
            }

        override suspend fun getReel(reelId: String): AppResult<Reel> =
            withContext(dispatchers.io) {
                runCatching { firestoreDataSource.getReel(reelId) }
                    .fold(
                        onSuccess = { AppResult.Success(it) },
                        onFailure = { AppResult.Error(it.toAppException(it.message ?: "Reel not found")) },
                    )
            }

        override suspend fun createReel(request: CreateReelRequest): AppResult<Reel> =
            withContext(dispatchers.io) {
                // Every failure, network errors included, becomes a Validation error on the
                // "content" field. For example, a rejection with reason "entertainment_detected"
                // yields the matching hint from rejectionMessage, while any other exception gives
                // its own message or "Create failed".
                runCatching { firestoreDataSource.createReel(request) }
                    .fold(
                        onSuccess = { AppResult.Success(it) },
                        onFailure = { error ->
                            val message = when (error) {
                                is ReelContentRejectedException -> rejectionMessage(error.reason)
                                else -> error.message ?: "Create failed"
                            }
                            AppResult.Error(AppException.Validation("content", message))
                        },
                    )
            }

        override suspend fun updateReel(request: UpdateReelRequest): AppResult<Reel> =
            withContext(dispatchers.io) {
                // Same failure mapping as createReel, with "Update failed" as the fallback when
                // the exception has no message.
                runCatching { firestoreDataSource.updateReel(request) }
                    .fold(
                        onSuccess = { AppResult.Success(it) },
                        onFailure = { error ->
                            val message = when (error) {
                                is ReelContentRejectedException -> rejectionMessage(error.reason)
                                else -> error.message ?: "Update failed"
                            }
                            AppResult.Error(AppException.Validation("content", message))
                        },
                    )
            }

        override suspend fun deleteReel(reelId: String): AppResult<Unit> =
            withContext(dispatchers.io) {
                // The elvis operator with return@withContext exits the block early with
                // USER_NOT_FOUND, so the data-source delete is never attempted while signed out.
                getCurrentUserId()
                    ?: return@withContext AppResult.Error(
                        AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in"),
                    )
                runCatching { firestoreDataSource.deleteReel(reelId) }
                    .fold(
                        onSuccess = { AppResult.Success(Unit) },
                        onFailure = { AppResult.Error(it.toAppException(it.message ?: "Delete failed")) },
                    )
            }

        override suspend fun toggleLike(
            reelId: String,
            currentlyLiked: Boolean,
        ): AppResult<Reel> = withContext(dispatchers.io) {
            getCurrentUserId()
                ?: return@withContext AppResult.Error(
                    AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in"),
                )
            // currentlyLiked is forwarded unchanged, and the Reel returned by the data source
            // becomes the result, so callers can swap in the updated copy.
            runCatching { firestoreDataSource.toggleLike(reelId, currentlyLiked) }
                .fold(
                    onSuccess = { AppResult.Success(it) },
                    onFailure = { AppResult.Error(it.toAppException(it.message ?: "Like failed")) },
                )
        }

        override suspend fun incrementView(reelId: String): AppResult<Unit> =
            withContext(dispatchers.io) {
                // There is no sign-in check here, unlike delete and like, so the increment is
                // forwarded whether or not a user id is present.
                runCatching { firestoreDataSource.incrementView(reelId) }
                    .fold(
                        onSuccess = { AppResult.Success(Unit) },
                        onFailure = { AppResult.Error(it.toAppException(it.message ?: "View failed")) },
                    )
            }

        override suspend fun getReelComments(reelId: String): AppResult<List<ReelComment>> =
            withContext(dispatchers.io) {
                runCatching { firestoreDataSource.getComments(reelId) }
                    .fold(
                        onSuccess = { AppResult.Success(it) },
                        onFailure = { AppResult.Error(it.toAppException(it.message ?: "Comments error")) },
                    )
            }

        override suspend fun addReelComment(
            reelId: String,
            content: String,
            commentId: String,
            visible: Boolean,
        ): AppResult<ReelComment> = withContext(dispatchers.io) {
            // Uses if/else instead of an early return, with the same effect: a null id yields the
            // Auth error, and commentId and visible otherwise pass through as given.
            if (getCurrentUserId() == null) {
                AppResult.Error(AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in"))
            } else {
                runCatching { firestoreDataSource.addComment(reelId, content, commentId, visible) }
                    .fold(
                        onSuccess = { AppResult.Success(it) },
                        onFailure = { AppResult.Error(it.toAppException(it.message ?: "Comment failed")) },
                    )
            }
        }

        override suspend fun getReelCommentCount(reelId: String): Int =
            withContext(dispatchers.io) {
                // Not wrapped in runCatching, so any exception from getCommentCount propagates to
                // the caller instead of becoming an AppResult.Error.
                firestoreDataSource.getCommentCount(reelId)
            }

        // Turns a rejection reason code into user-facing Russian text. Only
        // "entertainment_not_allowed" and "entertainment_detected" get specific messages, and any
        // other reason, including an empty one, falls to the generic usefulness-check hint.
        private fun rejectionMessage(reason: String): String = when (reason) {
            "entertainment_not_allowed" ->
                "Развлекательные видео не публикуются. Выберите научную или образовательную категорию."
            "entertainment_detected" ->
                "Видео похоже на развлечение. Добавьте описание пользы для человечества."
            else ->
                "Видео не прошло проверку пользы. Уточните подпись: наука, знания, здоровье, технологии."
        }
    }
