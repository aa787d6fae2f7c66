/*
 * Kinds of content a report can target, with their Firestore strings.
 */
package tj.stud.gapzan.feature.moderation.domain.model

enum class ReportTargetType(val firestoreValue: String) {
    USER("user"),
    POST("post"),
    REEL("reel"),
    STORY("story"),
    MESSAGE("message"),
    LISTING("listing"),
    OTHER("other");

    companion object {
        /**
         * Null or unknown values map to OTHER, for example "comment".
         */
        fun fromFirestore(value: String?): ReportTargetType =
            entries.find { it.firestoreValue == value } ?: OTHER
    }
}
