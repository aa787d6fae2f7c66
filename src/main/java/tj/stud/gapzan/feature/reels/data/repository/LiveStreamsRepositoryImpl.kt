/*
 * Exposes live-stream operations (streams, viewers, comments, likes, polls and questions, co-host
 * requests and duels) by delegating each one to a Firestore data source. The observe methods hand
 * back the data source's flows as they are. The suspend methods switch to the IO dispatcher, call
 * the data source inside try/catch, and turn a normal return into AppResult.Success and any thrown
 * Throwable into AppResult.Error. The only extra logic is in sendComment, which trims and checks
 * the text, creates the comment id, runs moderation, and then saves the comment as visible or
 * hidden.
 */
package tj.stud.gapzan.feature.reels.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase
import tj.stud.gapzan.core.domain.moderation.CommentModerationIds
import tj.stud.gapzan.core.domain.moderation.ContentModerationInput
import tj.stud.gapzan.core.domain.moderation.ContentModerationType
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.feature.reels.data.remote.LiveStreamsFirestoreDataSource
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequest
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature
import tj.stud.gapzan.feature.reels.domain.model.LiveStream
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamComment
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamParticipant
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamStartParams
import tj.stud.gapzan.feature.reels.domain.repository.LiveStreamsRepository

/**
 * Реализация [LiveStreamsRepository] поверх Firestore.
 */
@Singleton
class LiveStreamsRepositoryImpl @Inject constructor(
	private val firestoreDataSource: LiveStreamsFirestoreDataSource,
	private val currentUserIdProvider: CurrentUserIdProvider,
	private val dispatchers: DispatcherProvider,
	private val moderateContent: ModerateUploadedContentUseCase,
) : LiveStreamsRepository {

	/**
	 * The provider's value is returned unchanged, so a null from it reaches callers as null.
	 */
	override fun getCurrentUserId(): String? = currentUserIdProvider.getCurrentUserId()

	/**
	 * The observe methods add no dispatcher switch and no error wrapping, so a failure inside a
	 * flow reaches the collector as an exception rather than as AppResult.Error.
	 */
	override fun observeActiveStreams(): Flow<List<LiveStream>> =
		firestoreDataSource.observeActiveStreams()

	override fun observeSavedStreams(): Flow<List<LiveStream>> =
		firestoreDataSource.observeSavedStreams()

	override fun observeStream(streamId: String): Flow<LiveStream> =
		firestoreDataSource.observeStream(streamId)

	override fun observeParticipants(streamId: String): Flow<List<LiveStreamParticipant>> =
		firestoreDataSource.observeParticipants(streamId)

	/**
	 * Only a thrown error, such as an unknown stream, becomes AppResult.Error.
	 */
	override suspend fun getStream(streamId: String): AppResult<LiveStream> =
		withContext(dispatchers.io) {
			try {
				AppResult.Success(firestoreDataSource.getStream(streamId))
			} catch (t: Throwable) {
				// The fallback text is used only when the throwable has no message; an exception
				// with message "not found" gives an error built from "not found", while one with a
				// null message gives "Stream error".
				AppResult.Error(t.toAppException(t.message ?: "Stream error"))
			}
		}
	override suspend fun startStream(params: LiveStreamStartParams): AppResult<LiveStream> =
		withContext(dispatchers.io) {
			try {
				AppResult.Success(firestoreDataSource.startStream(params))
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Start failed"))
			}
		}

	/**
	 * The Unit-returning writes report Success only after the data source call returns without
	 * throwing; nothing is read back to confirm the change.
	 */
	override suspend fun endStream(streamId: String): AppResult<Unit> =
		withContext(dispatchers.io) {
			try {
				firestoreDataSource.endStream(streamId)
				AppResult.Success(Unit)
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "End failed"))
			}
		}

	/**
	 * Increment and decrement are separate calls and nothing here pairs them, so a caller that
	 * counts a viewer in must also call decrementViewerCount on leave.
	 */
	override suspend fun incrementViewerCount(streamId: String): AppResult<Unit> =
		withContext(dispatchers.io) {
			try {
				firestoreDataSource.incrementViewerCount(streamId)
				AppResult.Success(Unit)
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Viewer count failed"))
			}
		}

	override suspend fun decrementViewerCount(streamId: String): AppResult<Unit> =
		withContext(dispatchers.io) {
			try {
				firestoreDataSource.decrementViewerCount(streamId)
				AppResult.Success(Unit)
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Viewer count failed"))
			}
		}

	/**
	 * The repository does no host or permission check before forwarding the kick; any such rule
	 * lies outside this method.
	 */
	override suspend fun kickViewer(streamId: String, viewerId: String): AppResult<Unit> =
		withContext(dispatchers.io) {
			try {
				firestoreDataSource.kickViewer(streamId, viewerId)
				AppResult.Success(Unit)
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Kick failed"))
			}
		}

	override fun observeComments(streamId: String): Flow<List<LiveStreamComment>> =
		firestoreDataSource.observeComments(streamId)

	override suspend fun sendComment(
		streamId: String,
		content: String,
	): AppResult<LiveStreamComment> =
		withContext(dispatchers.io) {
			// Trimming happens before the blank check: "  hi  " is stored as "hi", while "   "
			// becomes an empty string and returns a Validation error before an id is made,
			// moderation runs or anything is written.
			val trimmed = content.trim()
			if (trimmed.isBlank()) {
				return@withContext AppResult.Error(
					AppException.Validation(field = "content", message = "Comment cannot be empty"),
				)
			}
			// Id комментария создаётся заранее, чтобы модерация и сохранение
			// в Firestore использовали один и тот же id.
			val commentId = java.util.UUID.randomUUID().toString();
			// The moderation input gets the trimmed text and an id built from the stream id and
			// commentId, which is the same commentId later passed to sendComment, so a moderation
			// record and the stored comment share that id.
			val input = ContentModerationInput(
				contentType = ContentModerationType.COMMENT,
				contentId = CommentModerationIds.liveStreams(streamId, commentId = commentId),
				description = trimmed,
			)
			// If the moderation call throws, the method returns Error at once and nothing is
			// written to Firestore.
			val moderation =
				try {
					moderateContent(input)
				} catch (t: Throwable) {
					return@withContext AppResult.Error(t.toAppException(t.message ?: "Moderation failed"))
				}
			// Rejected and Failed both end the call with a Validation error that carries
			// moderation.userMessage; Approved stores the comment as visible, and PendingReview
			// stores it as hidden. Because this when is an expression with no else branch, any new
			// Result case has to be handled here.
			val isCurrentlyVisible = when (moderation) {
				is ModerateUploadedContentUseCase.Result.Rejected, is ModerateUploadedContentUseCase.Result.Failed -> {
					return@withContext AppResult.Error(
						AppException.Validation(field = "content", message = moderation.userMessage),
					)
				}
				is ModerateUploadedContentUseCase.Result.Approved -> true
				// Комментарий на проверке сохраняется скрытым.
				is ModerateUploadedContentUseCase.Result.PendingReview -> false
			}
			// The Firestore write runs only after moderation has passed. If the write throws,
			// moderation has already run for this commentId, but no comment is stored.
			try {
				AppResult.Success(
					firestoreDataSource.sendComment(
						streamId = streamId,
						content = trimmed,
						commentId = commentId,
						visible = isCurrentlyVisible,
					),
				)
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Comment failed"))
			}
		}

	/**
	 * The caller's currentlyLiked flag goes to the data source as given, and the stream object it
	 * returns is wrapped, so the caller gets that stream back.
	 */
	override suspend fun toggleStreamLike(
		streamId: String,
		currentlyLiked: Boolean,
	): AppResult<LiveStream> =
		withContext(dispatchers.io) {
			try {
				AppResult.Success(firestoreDataSource.toggleStreamLike(streamId, currentlyLiked))
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Like failed"))
			}
		}

	override fun observeInteractiveFeatures(streamId: String): Flow<List<LiveInteractiveFeature>> =
		firestoreDataSource.observeInteractiveFeatures(streamId)

	/**
	 * Whatever feature object the data source returns is wrapped in Success, so the caller should
	 * use the returned feature rather than the one it passed in.
	 */
	override suspend fun publishInteractiveFeature(
		streamId: String,
		feature: LiveInteractiveFeature,
	): AppResult<LiveInteractiveFeature> =
		withContext(dispatchers.io) {
			try {
				AppResult.Success(firestoreDataSource.publishInteractiveFeature(streamId, feature))
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Publish failed"))
			}
		}

	/**
	 * optionIndex is forwarded without a range check here; any bounds rule for poll options is
	 * left to the data source.
	 */
	override suspend fun votePoll(
		streamId: String,
		featureId: String,
		optionIndex: Int,
	): AppResult<Unit> =
		withContext(dispatchers.io) {
			try {
				firestoreDataSource.votePoll(streamId, featureId, optionIndex)
				AppResult.Success(Unit)
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Vote failed"))
			}
		}

	/**
	 * The question text goes to the data source as given, with no trimming, blank check or
	 * moderation step in this method, unlike sendComment.
	 */
	override suspend fun submitAudienceQuestion(
		streamId: String,
		text: String,
	): AppResult<Unit> =
		withContext(dispatchers.io) {
			try {
				firestoreDataSource.submitAudienceQuestion(streamId, text)
				AppResult.Success(Unit)
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Question failed"))
			}
		}

	override fun observeCoHostRequests(streamId: String): Flow<List<CoHostRequest>> =
		firestoreDataSource.observeCoHostRequests(streamId)

	/**
	 * The flow can emit null, and those nulls are passed on unchanged.
	 */
	override fun observeMyCoHostRequest(streamId: String): Flow<CoHostRequest?> =
		firestoreDataSource.observeMyCoHostRequest(streamId)

	override suspend fun requestCoHost(streamId: String): AppResult<Unit> =
		withContext(dispatchers.io) {
			try {
				firestoreDataSource.requestCoHost(streamId)
				AppResult.Success(Unit)
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Co-host request failed"))
			}
		}

	override suspend fun respondCoHostRequest(
		streamId: String,
		requesterId: String,
		approve: Boolean,
	): AppResult<Unit> =
		withContext(dispatchers.io) {
			// The approve flag is passed straight through, so approving and rejecting differ only
			// in that one argument.
			try {
				firestoreDataSource.respondCoHostRequest(streamId, requesterId, approve)
				AppResult.Success(Unit)
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Co-host response failed"))
			}
		}

	// ===== Battle / Duel =====

	override suspend fun startDuel(
		streamId: String,
		challengerId: String,
		challengerName: String,
		challengerPhotoUrl: String?,
	): AppResult<LiveStream> =
		withContext(dispatchers.io) {
			// The challenger's id, name and optional photo URL are forwarded in this order, and
			// the stream the data source returns is wrapped in Success.
			try {
				AppResult.Success(
					firestoreDataSource.startDuel(
						streamId, challengerId, challengerName, challengerPhotoUrl,
					),
				)
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Start duel failed"))
			}
		}

	override suspend fun endDuel(streamId: String): AppResult<LiveStream> =
		withContext(dispatchers.io) {
			try {
				AppResult.Success(firestoreDataSource.endDuel(streamId))
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "End duel failed"))
			}
		}

	/**
	 * forHost picks which side receives the cheer: true for the host and false for the challenger
	 * side.
	 */
	override suspend fun addDuelCheer(streamId: String, forHost: Boolean): AppResult<LiveStream> =
		withContext(dispatchers.io) {
			try {
				AppResult.Success(firestoreDataSource.addDuelCheer(streamId, forHost))
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Cheer failed"))
			}
		}

	override suspend fun addDuelGiftPoints(
		streamId: String,
		forHost: Boolean,
		points: Int,
	): AppResult<LiveStream> =
		withContext(dispatchers.io) {
			// points is forwarded as is, so zero or negative values are not rejected in this
			// method.
			try {
				AppResult.Success(firestoreDataSource.addDuelGiftPoints(streamId, forHost, points))
			} catch (t: Throwable) {
				AppResult.Error(t.toAppException(t.message ?: "Gift failed"))
			}
		}
}
