/*
 * Holds the navigation route patterns for audio calls, with a placeholder for each argument, and
 * builders that fill those placeholders in. The patterns match destinations, while the builders
 * make the concrete paths that are navigated to.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.navigation

object AudiocallsRoutes {
    const val ARG_OTHER_USER_ID = "otherUserId"
    const val ARG_PARTICIPANT_IDS = "participantIds"
    const val ARG_CALL_ID = "callId"

    const val OUTGOING = "audiocalls/outgoing/{$ARG_OTHER_USER_ID}"
    const val CONFERENCE_OUTGOING = "audiocalls/conference/{$ARG_PARTICIPANT_IDS}"
    const val INCOMING = "audiocalls/incoming/{$ARG_CALL_ID}"
    const val ACTIVE = "audiocalls/active/{$ARG_CALL_ID}"

    fun outgoing(otherUserId: String): String = "audiocalls/outgoing/$otherUserId"
    fun conferenceOutgoing(participantIds: List<String>): String =
        "audiocalls/conference/${participantIds.joinToString(",")}"
    fun incoming(callId: String): String = "audiocalls/incoming/$callId"
    fun active(callId: String): String = "audiocalls/active/$callId"
}
