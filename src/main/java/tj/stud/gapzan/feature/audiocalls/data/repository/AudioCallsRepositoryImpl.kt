/*
 * Wraps a Firestore call data source as suspend operations for one-to-one and conference audio
 * calls that return AppResult. Every suspend method sends its work through io, which moves to the
 * IO dispatcher and turns any thrown exception into AppResult.Error. Accept, reject, end and
 * missed also update the incoming-call presentation tracker after their Firestore writes. The
 * observe methods skip io and return the data source's stop function directly.
 */
package tj.stud.gapzan.feature.audiocalls.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.data.calls.IncomingCallPresentationTracker
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.core.ui.components.ConferenceUserPick
import tj.stud.gapzan.feature.audiocalls.data.remote.AudioCallsFirestoreDataSource
import tj.stud.gapzan.feature.audiocalls.domain.model.CallSession
import tj.stud.gapzan.feature.audiocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.audiocalls.domain.model.shouldPromoteToAcceptedOnAccept
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository

@Singleton
class AudioCallsRepositoryImpl @Inject constructor(
    private val firestore: AudioCallsFirestoreDataSource,
    private val dispatchers: DispatcherProvider,
    private val currentUserIdProvider: CurrentUserIdProvider,
    private val presentationTracker: IncomingCallPresentationTracker,
) : AudioCallsRepository {

    override fun getCurrentUserId(): String? = currentUserIdProvider.getCurrentUserId()

    /**
     * Whatever block throws becomes AppResult.Error through toAppException, using the exception's
     * message or "Error" when the message is null. This includes the IllegalStateException thrown
     * by acceptCall.
     */
    private suspend fun <T> io(block: suspend () -> T): AppResult<T> =
        withContext(dispatchers.io) {
            runCatching { block() }
                .fold(
                    onSuccess = { AppResult.Success(it) },
                    onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) }
                )
        }

    override suspend fun startCall(calleeId: String): AppResult<CallSession> =
        io { firestore.startCall(calleeId) }

    override suspend fun startConferenceCall(participantIds: List<String>): AppResult<CallSession> =
        io { firestore.startConferenceCall(participantIds) }

    override suspend fun inviteParticipant(callId: String, userId: String): AppResult<CallSession> =
        io { firestore.inviteParticipant(callId, userId) }

    override suspend fun searchUsers(query: String, excludeIds: Set<String>): AppResult<List<ConferenceUserPick>> =
        io { firestore.searchUsers(query, excludeIds).map { ConferenceUserPick(it.userId, it.displayName, it.photoUrl) } }

    override suspend fun getCall(callId: String): AppResult<CallSession> =
        io { firestore.getCall(callId) }

    override suspend fun acceptCall(callId: String): AppResult<Unit> =
        io {
            val session = firestore.getCall(callId)
            // Terminal statuses are checked first, so an ended, rejected or missed call fails even
            // if the user still has a pending invite.
            if (session.status == CallStatus.ENDED ||
                session.status == CallStatus.REJECTED ||
                session.status == CallStatus.MISSED
            ) {
                throw IllegalStateException("Call no longer available")
            }
            val uid = getCurrentUserId()
            // A pending invite lets a user join a call that is no longer RINGING, such as an
            // ACCEPTED conference. When uid is null, only a RINGING call passes.
            val pendingInvite = uid != null && session.pendingInvites.contains(uid)
            val canAnswer = session.status == CallStatus.RINGING || pendingInvite
            if (!canAnswer) {
                throw IllegalStateException("Call no longer available")
            }
            // Whether the stored status changes to ACCEPTED is decided by the session extension,
            // not by the status check above.
            if (uid != null && session.shouldPromoteToAcceptedOnAccept(uid)) {
                firestore.updateStatus(callId, CallStatus.ACCEPTED)
            }
            if (uid != null) {
                // A failure to clear the pending invite does not fail the accept.
                runCatching { firestore.removePendingInvite(callId, uid) }
            }
            // The call is marked as presented even when no user id is known.
            presentationTracker.markPresented(callId)
            if (uid != null) {
                presentationTracker.releaseInvite(callId, uid)
            }
        }

    override suspend fun rejectCall(callId: String): AppResult<Unit> =
        io {
            val session = firestore.getCall(callId)
            val uid = getCurrentUserId()
            // An invited participant only drops their own invite, so the call's status stays as it
            // is for everyone else. Any other user rejects the whole call.
            if (uid != null && session.pendingInvites.contains(uid)) {
                firestore.removePendingInvite(callId, uid)
                presentationTracker.releaseInvite(callId, uid)
            } else {
                firestore.updateStatus(callId, CallStatus.REJECTED)
            }
            // Runs on both branches, but a throw from an earlier write skips it.
            presentationTracker.release(callId)
        }

    override suspend fun endCall(callId: String): AppResult<Unit> =
        io {
            // Writes ENDED without reading the current status first. The tracker is released only
            // if this write succeeds.
            firestore.updateStatus(callId, CallStatus.ENDED)
            presentationTracker.release(callId)
        }

    override suspend fun markMissed(callId: String): AppResult<Unit> =
        io {
            firestore.updateStatus(callId, CallStatus.MISSED)
            presentationTracker.release(callId)
        }

    /**
     * Not wrapped in io, so errors from setting up the listener reach the caller unconverted. The
     * caller stops listening by invoking the returned function.
     */
    override fun observeCall(callId: String, onUpdate: (CallSession) -> Unit): () -> Unit =
        firestore.observeCall(callId, onUpdate)

    override fun observeIncomingRinging(onIncoming: (CallSession) -> Unit): () -> Unit =
        firestore.observeIncomingRinging(onIncoming)
}
