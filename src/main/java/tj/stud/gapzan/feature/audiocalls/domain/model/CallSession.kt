/*
 * Immutable snapshot of a call: both parties, status, SDP offer and answer, ICE candidates for
 * each side, and conference membership. Derived members decide whether the call is a conference
 * and build the title a given user sees.
 */
package tj.stud.gapzan.feature.audiocalls.domain.model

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
    val iceRestartRequestedAt: Long = 0L,
) {
    /**
     * A direct call whose participant list holds three or more ids still counts as a conference.
     */
    val isConference: Boolean
        get() = callType == "conference" || participantIds.size > 2

    /**
     * When no participant list is set, this falls back to caller and callee and drops blank ids.
     */
    val activeParticipantIds: List<String>
        get() = participantIds.ifEmpty { listOfNotNull(callerId, calleeId).filter { it.isNotBlank() } }

    /**
     * Gives the other party's name, so any id that is not the caller, even an unrelated one, gets
     * the caller's name.
     */
    fun displayNameFor(userId: String): String =
        if (userId == callerId) calleeDisplayName else callerDisplayName

    fun conferenceTitle(currentUserId: String): String {
        if (!isConference) return displayNameFor(currentUserId)
        val names = activeParticipantIds
            .filterNot { it == currentUserId }
            .map { participantName(it) }
        // With other names A, B and C the title is "A, B +1", and with A and B it is "A, B".
        return when {
            names.isEmpty() -> "Конференция"
            names.size <= 2 -> names.joinToString(", ")
            else -> "${names.take(2).joinToString(", ")} +${names.size - 2}"
        }
    }
}
