/*
 * Defines route patterns with argument placeholders for the video-call screens, plus builders that
 * produce concrete routes; each builder fills the same path segments as its pattern.
 */
package tj.stud.gapzan.feature.videocalls.presentation.navigation

object VideocallsRoutes {
    const val ARG_OTHER_USER_ID = "otherUserId"
    const val ARG_CALL_ID = "callId"
    const val ARG_PARTICIPANT_IDS = "participantIds"

    /**
     * Braced segments are named by the matching ARG_ constant, so the receiving screen reads its
     * value under that key.
     */
    const val OUTGOING = "videocalls/outgoing/{$ARG_OTHER_USER_ID}"
    const val CONFERENCE_OUTGOING = "videocalls/conference/{$ARG_PARTICIPANT_IDS}"
    const val INCOMING = "videocalls/incoming/{$ARG_CALL_ID}"
    const val ACTIVE = "videocalls/active/{$ARG_CALL_ID}"

    fun outgoing(otherUserId: String): String = "videocalls/outgoing/$otherUserId"
    /**
     * Joins ids with commas, so ["a", "b"] gives "videocalls/conference/a,b"; an empty list leaves
     * the last segment empty.
     */
    fun conferenceOutgoing(participantIds: List<String>): String =
        "videocalls/conference/${participantIds.joinToString(",")}"
    fun incoming(callId: String): String = "videocalls/incoming/$callId"
    fun active(callId: String): String = "videocalls/active/$callId"
}
