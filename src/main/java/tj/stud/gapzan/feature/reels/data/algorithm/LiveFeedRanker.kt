/*
 * Ranks live streams for a feed tab: streams that are not live are dropped, the rest are narrowed
 * by the requested category, then ordered by an additive score, highest first. The narrowing falls
 * back to all live streams when the Following or category filter leaves nothing, while Trending
 * keeps only the 20 most-viewed. The score mixes the user's own signals with log-scaled
 * popularity, a category-match bonus and a capped stream-age bonus. The object holds no state, and
 * the clock is read once for each scored stream.
 */
package tj.stud.gapzan.feature.reels.data.algorithm

import kotlin.math.ln
import tj.stud.gapzan.feature.reels.domain.model.LiveCategory
import tj.stud.gapzan.feature.reels.domain.model.LiveStream

/**
 * Фид эфиров под «Для тебя» / «Подписки» / категории.
 * Сигналы: подписки, категории, watch history, вовлечённость, популярность, длительность эфира.
 */
object LiveFeedRanker {

    /**
     * Per-user inputs to score; followingHostIds holds host ids, while the other sets and
     * watchDurationsMs are keyed by stream id.
     */
    data class UserSignals(
        val userId: String?,
        val preferredCategories: Set<LiveCategory>,
        val followingHostIds: Set<String>,
        val watchedStreamIds: Set<String>,
        val likedStreamIds: Set<String>,
        val commentedStreamIds: Set<String>,
        val watchDurationsMs: Map<String, Long>,
        val languageHint: String = "ru"
    )

    fun rank(
        streams: List<LiveStream>,
        category: LiveCategory,
        signals: UserSignals
    ): List<LiveStream> {
        if (streams.isEmpty()) return emptyList()
        val live = streams.filter { it.isLive }
        if (live.isEmpty()) return emptyList()

        val filtered = when (category) {
            LiveCategory.FOLLOWING -> {
                val followed = live.filter { it.hostId in signals.followingHostIds }
                // With no followed host live, every live stream is shown instead, so the tab is
                // not empty while anything is live.
                if (followed.isEmpty()) live else followed
            }
            // Only the 20 highest viewer counts survive; score then reorders them, and its linear
            // Trending bonus (1000 viewers add 500) usually outweighs the other terms.
            LiveCategory.TRENDING -> live.sortedByDescending { it.viewerCount }.take(20)
            LiveCategory.FOR_YOU, LiveCategory.NEARBY -> live
            else -> {
                val inCat = live.filter { matchesCategory(it, category) }
                if (inCat.isEmpty()) live else inCat
            }
        }

        /**
         * Each stream is scored once; sortedByDescending is stable, so equal scores keep the
         * filtered order.
         */
        return filtered
            .map { it to score(it, category, signals) }
            .sortedByDescending { it.second }
            .map { it.first }
    }

    private fun matchesCategory(stream: LiveStream, category: LiveCategory): Boolean {
        if (stream.category == category) return true
        // Title, description and hashtags are joined and lowercased, so a keyword matches as a
        // substring anywhere in that text, including inside longer words.
        val hay = "${stream.title} ${stream.description} ${stream.hashtags.joinToString()}".lowercase()
        return categoryKeywords(category).any { hay.contains(it) }
    }

    private fun categoryKeywords(category: LiveCategory): List<String> = when (category) {
        LiveCategory.MUSIC -> listOf("music", "музык", "песн", "dj")
        LiveCategory.GAMING -> listOf("game", "игр", "gaming", "stream")
        LiveCategory.SPORTS -> listOf("sport", "спорт", "football", "футбол")
        LiveCategory.AI -> listOf("ai", "gpt", "нейро", "ml")
        LiveCategory.PROGRAMMING -> listOf("code", "kotlin", "java", "программ")
        LiveCategory.EDUCATION -> listOf("learn", "урок", "обуч", "course")
        LiveCategory.NEWS -> listOf("news", "новост")
        LiveCategory.TRAVEL -> listOf("travel", "путеш", "trip")
        LiveCategory.HUMOR -> listOf("fun", "юмор", "comedy", "смех")
        LiveCategory.TECH -> listOf("tech", "техно", "gadget")
        else -> emptyList()
    }

    private fun score(
        stream: LiveStream,
        category: LiveCategory,
        signals: UserSignals
    ): Double {
        var s = 0.0

        // Свой эфир — сильно ниже
        if (stream.hostId == signals.userId) s -= 50

        // Уже смотрел — ниже
        if (stream.id in signals.watchedStreamIds) s -= 8

        // Подписки
        if (stream.hostId in signals.followingHostIds) s += 40

        // Интерес к категории
        if (stream.category in signals.preferredCategories) s += 25

        // Вовлечённость
        if (stream.id in signals.likedStreamIds) s += 15
        if (stream.id in signals.commentedStreamIds) s += 12
        // Watch time counts only above 30 s and grows logarithmically: 60 000 ms adds ln(60)·3 ≈
        // 12.3.
        signals.watchDurationsMs[stream.id]?.let { ms ->
            if (ms > 30_000) s += ln(ms / 1000.0) * 3.0
        }

        // Популярность (нелинейно)
        s += ln((stream.viewerCount + 1).toDouble()) * 6.0
        // The +1 keeps zero counts at ln(1) = 0; 99 viewers add ln(100)·6 ≈ 27.6, while 99 likes
        // add about 11.5.
        s += ln((stream.likeCount + 1).toDouble()) * 2.5

        // Трендинг — бонус за просмотры
        if (category == LiveCategory.TRENDING) s += stream.viewerCount * 0.5

        // Категория выбрана — бонус совпадению
        if (matchesCategory(stream, category)) s += 18

        // Бонус за длительность эфира (не более часа)
        val ageMs = (System.currentTimeMillis() - stream.startedAt).coerceAtMost(3_600_000L)
        // The age bonus rises linearly to 5 at one hour and stays there: a stream started 30
        // minutes ago gets 2.5.
        s += ageMs / 3_600_000.0 * 5.0

        return s
    }
}
