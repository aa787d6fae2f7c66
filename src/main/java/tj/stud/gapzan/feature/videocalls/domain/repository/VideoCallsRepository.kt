/*
 * Declares the data operations for video calls: starting one-to-one or conference calls, changing
 * a call's state, inviting and searching users, and observing a call or incoming ringing calls
 * through callbacks. The suspending operations report through AppResult, while both observers
 * return a function that stops observing.
 */
package tj.stud.gapzan.feature.videocalls.domain.repository

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.ui.components.ConferenceUserPick
import tj.stud.gapzan.feature.videocalls.domain.model.CallSession

interface VideoCallsRepository {
    fun getCurrentUserId(): String?

    suspend fun startCall(calleeId: String): AppResult<CallSession>

    suspend fun startConferenceCall(
        participantIds: List<String>
    ): AppResult<CallSession>

    suspend fun acceptCall(callId: String): AppResult<Unit>

    suspend fun rejectCall(callId: String): AppResult<Unit>

    suspend fun endCall(callId: String): AppResult<Unit>

    suspend fun markMissed(callId: String): AppResult<Unit>

    suspend fun inviteParticipant(callId: String, userId: String): AppResult<CallSession>

    suspend fun searchUsers(query: String, excludeIds: Set<String>): AppResult<List<ConferenceUserPick>>

    suspend fun getCall(callId: String): AppResult<CallSession>

    /**
     * Returns a function that stops observing.
     */
    fun observeCall(callId: String, onUpdate: (CallSession) -> Unit): () -> Unit

    /**
     * Like observeCall, this returns a function that stops the observation.
     */
    fun observeIncomingRinging(
        onIncoming: (CallSession) -> Unit
    ): () -> Unit
}
