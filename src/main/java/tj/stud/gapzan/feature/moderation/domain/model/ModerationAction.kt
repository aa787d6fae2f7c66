/*
 * Moderator actions, each paired with its Firestore string.
 */
package tj.stud.gapzan.feature.moderation.domain.model

enum class ModerationAction(val firestoreValue: String) {
    NONE("none"),
    WARN("warn"),
    REMOVE("remove"),
    BAN("ban");

    companion object {
        /**
         * Null or unknown strings, such as "mute", map to NONE.
         */
        fun fromFirestore(value: String?): ModerationAction =
            entries.find { it.firestoreValue == value } ?: NONE
    }
}
