/*
 * Extracts, normalizes, stores and formats hashtags. Tags are stored as a comma-joined string that
 * deserialize splits back, and tags from extract contain only word and Cyrillic characters, so
 * they hold no commas.
 */
package tj.stud.gapzan.core.common.text

object HashtagUtils {
    /**
     * The pattern takes ASCII word characters plus the Cyrillic block after "#", and the capture
     * group leaves out the hash.
     */
    private val hashtagRegex = Regex("#([\\w\\u0400-\\u04FF]+)")

    /**
     * Duplicates are dropped after lowercasing, and then only the first 12 distinct tags are kept.
     */
    fun extract(text: String): List<String> =
        hashtagRegex.findAll(text)
            .map { it.groupValues[1].lowercase() }
            .distinct()
            .take(12)
            .toList()

    fun serialize(tags: List<String>): String =
        tags.map { it.trim().removePrefix("#").lowercase() }
            .filter { it.isNotBlank() }
            .distinct()
            .joinToString(",")

    /**
     * Null, blank or empty entries yield an empty list, and entries are not lowercased here,
     * unlike in serialize.
     */
    fun deserialize(raw: String?): List<String> =
        raw?.takeIf { it.isNotBlank() }
            ?.split(",")
            ?.map { it.trim() }
            ?.filter { it.isNotBlank() }
            .orEmpty()

    fun appendTag(caption: String, tag: String): String {
        val normalized = tag.trim().removePrefix("#")
        if (normalized.isBlank()) return caption
        val withHash = "#$normalized"
        // The substring check ignores case, so adding "#math" to a caption containing
        // "#Mathematics" leaves it unchanged.
        if (caption.contains(withHash, ignoreCase = true)) return caption
        return if (caption.isBlank()) withHash else "$caption $withHash"
    }

    fun formatForDisplay(tags: List<String>): String =
        tags.joinToString(" ") { tag ->
            if (tag.startsWith("#")) tag else "#$tag"
        }

    /**
     * Removing tags can leave runs of whitespace, including newlines, and each run collapses to a
     * single space.
     */
    fun stripFromText(text: String): String =
        hashtagRegex.replace(text, "")
            .replace(Regex("\\s{2,}"), " ")
            .trim()
}
