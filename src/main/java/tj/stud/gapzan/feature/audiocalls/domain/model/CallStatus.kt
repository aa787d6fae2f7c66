/*
 * Lifecycle states of a call, with conversion to and from their lowercase text form.
 */
package tj.stud.gapzan.feature.audiocalls.domain.model

enum class CallStatus {
    RINGING,
    ACCEPTED,
    REJECTED,
    ENDED,
    MISSED;

    companion object {
        /**
         * Case and surrounding spaces are ignored, and null or unrecognised text yields RINGING.
         */
        fun fromRaw(value: String?): CallStatus =
            when (value?.trim()?.lowercase()) {
                "ringing" -> RINGING
                "accepted" -> ACCEPTED
                "rejected" -> REJECTED
                "ended" -> ENDED
                "missed" -> MISSED
                else -> RINGING
            }

        fun toRaw(status: CallStatus): String = status.name.lowercase()
    }
}
