/*
 * Resolves an interest slug to a display title and emoji. Known slugs use a fixed table, and any
 * other slug, such as a user-made one, falls back to a derived title and a default emoji.
 */
package tj.stud.gapzan.core.data.interests

/** Локальный каталог готовых интересов: slug → (название, эмоджи). */
object InterestCatalog {
    private val predefined: Map<String, Pair<String, String>> = mapOf(
        "ai" to ("Искусственный интеллект" to "🤖"),
        "programming" to ("Программирование" to "💻"),
        "android" to ("Android" to "📱"),
        "football" to ("Футбол" to "⚽"),
        "travel" to ("Путешествия" to "✈️"),
        "science" to ("Наука" to "🔬"),
        "business" to ("Бизнес" to "💼"),
        "tnu" to ("Учёба в ТНУ" to "🎓"),
        "languages" to ("Языки" to "🌍"),
        "music" to ("Музыка" to "🎵")
    )

    val predefinedSlugs: List<String> = predefined.keys.toList()

    /**
     * An unknown slug gets a derived title: "custom-board-games" drops its prefix, becomes "board
     * games", then "Board games".
     */
    fun title(slug: String): String = predefined[slug]?.first
        ?: slug.removePrefix("custom-").replace('-', ' ').replaceFirstChar { it.titlecase() }

    fun emoji(slug: String): String = predefined[slug]?.second ?: "✨"
}
