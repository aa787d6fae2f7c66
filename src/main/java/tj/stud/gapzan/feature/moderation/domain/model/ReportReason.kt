/*
 * Report reasons, each paired with its Firestore string.
 */
package tj.stud.gapzan.feature.moderation.domain.model

enum class ReportReason(val firestoreValue: String) {
    SPAM("spam"),
    HARASSMENT("harassment"),
    HATE("hate"),
    SCAM("scam"),
    INAPPROPRIATE("inappropriate"),
    AI_MODERATION("ai_moderation"),
    OTHER("other");

    companion object {
        /**
         * Null or unrecognised strings become OTHER, so "abuse" reads as OTHER.
         */
        fun fromFirestore(value: String?): ReportReason =
            entries.find { it.firestoreValue == value } ?: OTHER
    }
}
