/*
 * Holds one call's record (participants, SDP offer and answer, each side's ICE candidates, status
 * and timestamps) and derives from it the other party and the title to show. A call counts as a
 * conference by its type or by having more than two participants.
 */
package tj.stud.gapzan.feature.videocalls.domain.model

data class CallSession(
    val id: String,
    val mediaType: String,
    val callerId: String,
    val calleeId: String,
    val callerDisplayName: String,
    val calleeDisplayName: String,
    val status: CallStatus,
    val createdAt: Long,
    val endedAt: Long?,
    val offerSdp: String? = null,
    val answerSdp: String? = null,
    val callerIceCandidates: List<String> = emptyList(),
    val calleeIceCandidates: List<String> = emptyList(),
    val callType: String = "direct",
    val hostId: String = "",
    val participantIds: List<String> = emptyList(),
    val participantNames: Map<String, String> = emptyMap(),
    val pendingInvites: List<String> = emptyList(),
    val iceRestartRequestedBy: String = "",
    val iceRestartRequestedAt: Long = 0L
) {
    val isConference: Boolean
        get() = callType == "conference" || participantIds.size > 2

    val activeParticipantIds: List<String>
        get() = participantIds.ifEmpty {
            // With an empty participant list, this falls back to caller and callee, dropping blank
            // IDs; an empty calleeId leaves only the caller.
            listOfNotNull(callerId, calleeId).filter { it.isNotBlank() }
        }

    fun displayNameFor(userId: String): String = when (userId) {
        // Any ID other than callerId, even an unknown one, gets the caller's name.
        callerId -> calleeDisplayName
        else -> callerDisplayName
    }

    fun conferenceTitle(currentUserId: String): String {
        if (!isConference) return displayNameFor(currentUserId)
        val names = activeParticipantIds
            .filter { it != currentUserId }
            .map { participantName(it) }
        return when {
            names.isEmpty() -> "Конференция"
            names.size <= 2 -> names.joinToString(", ")
            else -> names.take(2).joinToString(", ") + " +${names.size - 2}"
        }
    }

    fun otherUserIdFor(userId: String): String = when (userId) {
        callerId -> calleeId
        else -> callerId
    }
}
