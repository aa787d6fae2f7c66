/*
 * Lists the call states and converts them to and from lowercase text. Parsing trims the text and
 * ignores case, and null or unknown text falls back to RINGING.
 */
package tj.stud.gapzan.feature.videocalls.domain.model

enum class CallStatus {
    RINGING,
    ACCEPTED,
    REJECTED,
    ENDED,
    MISSED;

    companion object {
        fun fromRaw(value: String?): CallStatus = when (value?.trim()?.lowercase()) {
            "accepted" -> ACCEPTED
            "rejected" -> REJECTED
            "ended" -> ENDED
            "missed" -> MISSED
            "ringing" -> RINGING
            else -> RINGING
        }

        fun toRaw(status: CallStatus): String = status.name.lowercase()
    }
}
