/*
 * Lists live-stream categories, each pairing a string id with a Russian display label; fromId maps
 * stored ids back to entries.
 */
package tj.stud.gapzan.feature.reels.domain.model

enum class LiveCategory(val id: String, val labelRu: String) {
    FOR_YOU("for_you", "Для вас"),
    NEARBY("nearby", "Рядом"),
    FOLLOWING("following", "Подписки"),
    TRENDING("trending", "Популярное"),
    MUSIC("music", "Музыка"),
    GAMING("gaming", "Игры"),
    SPORTS("sports", "Спорт"),
    AI("ai", "AI"),
    PROGRAMMING("programming", "Программирование"),
    EDUCATION("education", "Обучение"),
    NEWS("news", "Новости"),
    TRAVEL("travel", "Путешествия"),
    HUMOR("humor", "Юмор"),
    TECH("tech", "Технологии");

    companion object {
        /**
         * Matches the exact id, so null, unknown or differently cased ids all fall back to FOR_YOU
         * and never return null.
         */
        fun fromId(id: String?): LiveCategory = entries.firstOrNull { it.id == id } ?: FOR_YOU
    }
}
