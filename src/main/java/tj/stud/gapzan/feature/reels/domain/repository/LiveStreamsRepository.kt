/*
 * Declares the data operations for live streams: starting and ending them, host-versus-challenger
 * duels, likes, comments, viewer counts, participants, interactive features such as polls and
 * audience questions, co-host requests and removing viewers. One-off actions are suspend functions
 * that return AppResult, while the observe functions return Flows that keep emitting updates. Most
 * members are keyed by streamId.
 */
package tj.stud.gapzan.feature.reels.domain.repository

import kotlinx.coroutines.flow.Flow
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequest
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature
import tj.stud.gapzan.feature.reels.domain.model.LiveStream
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamComment
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamParticipant
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamStartParams

interface LiveStreamsRepository {
    suspend fun startStream(params: LiveStreamStartParams): AppResult<LiveStream>
    suspend fun endStream(streamId: String): AppResult<Unit>
    /**
     * Unlike endStream, which yields Unit, ending a duel yields the stream as updated.
     */
    suspend fun endDuel(streamId: String): AppResult<LiveStream>
    suspend fun startDuel(
        streamId: String,
        challengerId: String,
        challengerName: String,
        challengerPhotoUrl: String?
    ): AppResult<LiveStream>
    /**
     * forHost picks which duel side receives the points, and success holds the updated stream.
     */
    suspend fun addDuelGiftPoints(
        streamId: String,
        forHost: Boolean,
        points: Int
    ): AppResult<LiveStream>
    /**
     * forHost chooses the side being cheered, as in addDuelGiftPoints.
     */
    suspend fun addDuelCheer(streamId: String, forHost: Boolean): AppResult<LiveStream>
    /**
     * An unknown stream is an error, not a null result.
     */
    suspend fun getStream(streamId: String): AppResult<LiveStream>
    fun observeStream(streamId: String): Flow<LiveStream>
    fun observeActiveStreams(): Flow<List<LiveStream>>
    fun observeSavedStreams(): Flow<List<LiveStream>>
    /**
     * currentlyLiked is the state the caller sees, so the toggle direction follows from it.
     */
    suspend fun toggleStreamLike(streamId: String, currentlyLiked: Boolean): AppResult<LiveStream>
    fun observeComments(streamId: String): Flow<List<LiveStreamComment>>
    suspend fun sendComment(streamId: String, content: String): AppResult<LiveStreamComment>
    /**
     * Together with decrementViewerCount, this moves the stream's viewer count up and down.
     */
    suspend fun incrementViewerCount(streamId: String): AppResult<Unit>
    suspend fun decrementViewerCount(streamId: String): AppResult<Unit>
    fun observeParticipants(streamId: String): Flow<List<LiveStreamParticipant>>
    fun observeInteractiveFeatures(streamId: String): Flow<List<LiveInteractiveFeature>>
    /**
     * Success may hold null, so callers must handle a published feature that comes back absent.
     */
    suspend fun publishInteractiveFeature(
        streamId: String,
        feature: LiveInteractiveFeature
    ): AppResult<LiveInteractiveFeature?>
    /**
     * optionIndex selects an option within the poll feature named by featureId.
     */
    suspend fun votePoll(streamId: String, featureId: String, optionIndex: Int): AppResult<Unit>
    suspend fun submitAudienceQuestion(streamId: String, text: String): AppResult<Unit>
    suspend fun requestCoHost(streamId: String): AppResult<Unit>
    /**
     * Emits null when the current user has no co-host request on this stream.
     */
    fun observeMyCoHostRequest(streamId: String): Flow<CoHostRequest?>
    fun observeCoHostRequests(streamId: String): Flow<List<CoHostRequest>>
    /**
     * approve chooses between accepting and rejecting the request from requesterId.
     */
    suspend fun respondCoHostRequest(
        streamId: String,
        requesterId: String,
        approve: Boolean
    ): AppResult<Unit>
    suspend fun kickViewer(streamId: String, viewerId: String): AppResult<Unit>
    /**
     * Returns null when no current user id is available.
     */
    fun getCurrentUserId(): String?
}
