/*
 * Wraps a Firestore-backed call data source so each suspend operation runs on the IO dispatcher
 * and comes back as an AppResult, with any thrown exception turned into an error. State-changing
 * calls also keep the incoming-call presentation tracker in step: accepting marks the call as
 * presented, while rejecting, ending or marking it missed releases it. Accept and reject first
 * read the current session and branch on its status and on whether the signed-in user has a
 * pending invite. The observe methods pass straight through and return a function that stops the
 * listener.
 */
package tj.stud.gapzan.feature.videocalls.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.data.calls.IncomingCallPresentationTracker
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.core.ui.components.ConferenceUserPick
import tj.stud.gapzan.feature.videocalls.data.remote.VideoCallsFirestoreDataSource
import tj.stud.gapzan.feature.videocalls.domain.model.CallSession
import tj.stud.gapzan.feature.videocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.videocalls.domain.model.shouldPromoteToAcceptedOnAccept
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository

@Singleton
class VideoCallsRepositoryImpl @Inject constructor(
    private val firestore: VideoCallsFirestoreDataSource,
    private val dispatchers: DispatcherProvider,
    private val currentUserIdProvider: CurrentUserIdProvider,
    private val presentationTracker: IncomingCallPresentationTracker,
) : VideoCallsRepository {

    override fun getCurrentUserId(): String? = currentUserIdProvider.getCurrentUserId()

    // Runs the block on the IO dispatcher and wraps its outcome in an AppResult.
    private suspend fun <T> io(block: suspend () -> T): AppResult<T> =
        withContext(dispatchers.io) {
            // If a failure carries no message, the error falls back to the text "Error".
            runCatching { block() }
                .fold(
                    onSuccess = { AppResult.Success(it) },
                    onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) },
                )
        }

    override suspend fun startCall(calleeId: String): AppResult<CallSession> =
        io { firestore.startCall(calleeId) }

    override suspend fun startConferenceCall(participantIds: List<String>): AppResult<CallSession> =
        io { firestore.startConferenceCall(participantIds) }

    override suspend fun inviteParticipant(callId: String, userId: String): AppResult<CallSession> =
        io { firestore.inviteParticipant(callId, userId) }

    override suspend fun searchUsers(
        query: String,
        excludeIds: Set<String>,
    ): AppResult<List<ConferenceUserPick>> = io {
        // Copies the data source's user records into UI picks field by field: id, display name and
        // photo URL.
        firestore.searchUsers(query, excludeIds).map {
            ConferenceUserPick(
                userId = it.userId,
                displayName = it.displayName,
                photoUrl = it.photoUrl,
            )
        }
    }

    override suspend fun getCall(callId: String): AppResult<CallSession> =
        io { firestore.getCall(callId) }

    override suspend fun acceptCall(callId: String): AppResult<Unit> = io {
        val session = firestore.getCall(callId)
        // error() throws, and io turns that into AppResult.Error, so accepting a call that has
        // ended, been rejected or been missed never writes anything.
        when (session.status) {
            CallStatus.ENDED, CallStatus.REJECTED, CallStatus.MISSED ->
                error("Call no longer available")
            else -> Unit
        }
        val me = getCurrentUserId()
        // A user may answer either while the call is still RINGING or while their id is in
        // pendingInvites, for example when invited into a call that is already running. With no
        // signed-in user, only RINGING passes.
        val canAnswer = session.status == CallStatus.RINGING ||
            (me != null && session.pendingInvites.contains(me))
        if (!canAnswer) error("Call no longer available")
        // The status write is left to the session's own rule, so joining through an invite need
        // not rewrite the status.
        if (me != null && session.shouldPromoteToAcceptedOnAccept(me)) {
            firestore.updateStatus(callId, CallStatus.ACCEPTED)
        }
        // Removing the pending invite is best-effort; a failure here does not fail the accept.
        runCatching { me?.let { firestore.removePendingInvite(callId, it) } }
        // The call is marked presented first, and then this user's invite hold is released.
        presentationTracker.markPresented(callId)
        me?.let { presentationTracker.releaseInvite(callId, it) }
        Unit
    }

    override suspend fun rejectCall(callId: String): AppResult<Unit> = io {
        val session = firestore.getCall(callId)
        val me = getCurrentUserId()
        // An invited participant who declines only drops their own invite. The shared call's
        // status is never set to REJECTED on this path.
        if (me != null && session.pendingInvites.contains(me)) {
            firestore.removePendingInvite(callId, me)
            presentationTracker.releaseInvite(callId, me)
            presentationTracker.release(callId)
            return@io
        }
        // Without a pending invite for this user, the whole call is marked REJECTED.
        firestore.updateStatus(callId, CallStatus.REJECTED)
        presentationTracker.release(callId)
        Unit
    }

    override suspend fun endCall(callId: String): AppResult<Unit> = io {
        // Ending the call writes ENDED and then releases the tracker entry, just as markMissed
        // does with MISSED.
        firestore.updateStatus(callId, CallStatus.ENDED)
        presentationTracker.release(callId)
        Unit
    }

    override suspend fun markMissed(callId: String): AppResult<Unit> = io {
        firestore.updateStatus(callId, CallStatus.MISSED)
        presentationTracker.release(callId)
        Unit
    }

    /**
     * The caller must keep the returned function and invoke it to stop the updates.
     */
    override fun observeCall(callId: String, onUpdate: (CallSession) -> Unit): () -> Unit =
        firestore.observeCall(callId, onUpdate)

    override fun observeIncomingRinging(onIncoming: (CallSession) -> Unit): () -> Unit =
        firestore.observeIncomingRinging(onIncoming)
}
