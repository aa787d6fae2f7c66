/*
 * Decides whether a post counts as science content, first by matching its hashtags against a fixed
 * tag set and, failing that, by counting keyword stems found in the lowercased text.
 */
package tj.stud.gapzan.core.common.science

object SciencePostClassifier {
    private val scienceHashtags = setOf(
        "наука", "science", "scientific", "образование", "education", "учеба", "учёба",
        "исследование", "research", "эксперимент", "experiment", "университет", "university",
        "лекция", "lecture", "физика", "physics", "химия", "chemistry", "биология", "biology",
        "математика", "math", "stem", "знание", "knowledge", "открытие", "discovery",
    )

    private val positiveKeywords = listOf(
        "наук", "science", "образован", "education", "учеб", "учёб", "исследован", "research",
        "эксперимент", "experiment", "лекция", "lecture", "университет", "university",
        "физик", "physics", "хими", "chemistry", "биолог", "biology", "математ", "math",
        "открыти", "discovery", "теор", "theory", "лаборатор", "laboratory", "stem", "стем",
    )

    fun isScienceEligible(content: String, hashtags: List<String>): Boolean {
        val normalizedTags = hashtags.map { it.removePrefix("#").lowercase() }
        // A tag matches when either string contains the other, so "mathematics" matches "math" and
        // a short tag such as "bio" matches "biology".
        if (normalizedTags.any { tag -> scienceHashtags.any { tag.contains(it) || it.contains(tag) } }) {
            return true
        }
        val text = content.lowercase()
        // Each stem counts once, however often it occurs, and stems match inside words, so "theory
        // in the laboratory" gives 2 hits and passes.
        val hits = positiveKeywords.count { text.contains(it) }
        return hits >= 2
    }
}
