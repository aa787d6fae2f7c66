/*
 * Enumerates reel categories, each with the string key it is stored under, and maps stored keys
 * back to entries.
 */
package tj.stud.gapzan.feature.reels.domain.model

enum class ReelContentCategory(val storageKey: String) {
    SCIENCE("science"),
    EDUCATION("education"),
    WISDOM("wisdom"),
    HEALTH("health"),
    TECHNOLOGY("technology"),
    NATURE("nature"),
    HISTORY("history"),
    SKILLS("skills"),
    ENTERTAINMENT("entertainment");

    val isPromoted: Boolean
        get() = this != ENTERTAINMENT

    companion object {
        /**
         * An unknown or null key falls back to EDUCATION, so "sports" or null yields EDUCATION.
         */
        fun fromStorage(value: String?): ReelContentCategory =
            entries.firstOrNull { it.storageKey == value } ?: EDUCATION

        /**
         * Every entry except ENTERTAINMENT, in declaration order.
         */
        val publishableCategories: List<ReelContentCategory> = entries.filter { it.isPromoted }
    }
}
