/*
 * Orders the reels tab with a seeded Fisher–Yates shuffle and slices the result into pages after a
 * cursor id. The same seed over the same input list yields the same order, so keeping one seed
 * from newFeedShuffleSeed across page requests keeps pages consistent. The entity path drops
 * non-feedEligible items before shuffling; the Reel path shuffles as given.
 */
package tj.stud.gapzan.feature.reels.data.algorithm

import kotlin.random.Random
import tj.stud.gapzan.core.data.local.entity.ReelEntity
import tj.stud.gapzan.feature.reels.domain.model.Reel

/**
 * Фид вкладки «Рилсов»: случайный порядок (как короткие видео), cursor-пагинация.
 */
object ReelsFeedRanker {

    /** Новый случайный seed для перемешивания фида. */
    fun newFeedShuffleSeed(): Long = Random.nextLong()

    fun rankForFeed(
        reels: List<ReelEntity>,
        shuffleSeed: Long
    ): List<ReelEntity> = shuffleFeed(reels.filter { it.feedEligible }, shuffleSeed)

    fun rankReelsForFeed(
        reels: List<Reel>,
        shuffleSeed: Long
    ): List<Reel> = shuffleFeed(reels, shuffleSeed)

    /**
     * Возвращает следующую страницу после [cursorReelId].
     */
    fun paginate(
        ranked: List<ReelEntity>,
        cursorReelId: String?,
        pageSize: Int
    ): List<ReelEntity> = paginateIds(ranked, cursorReelId, pageSize) { it.id }

    fun paginateReels(
        ranked: List<Reel>,
        cursorReelId: String?,
        pageSize: Int
    ): List<Reel> = paginateIds(ranked, cursorReelId, pageSize) { it.id }

    private fun <T> shuffleFeed(items: List<T>, seed: Long): List<T> {
        // Empty or single-item lists are returned as the same instance.
        if (items.size <= 1) return items
        val rng = Random(seed)
        return items.toMutableList().apply {
            for (i in lastIndex downTo 1) {
                // j falls in 0..i, so each slot swaps with itself or an earlier one.
                val j = rng.nextInt(i + 1)
                val tmp = get(i)
                set(i, get(j))
                set(j, tmp)
            }
        }
    }

    private fun <T> paginateIds(
        ranked: List<T>,
        cursorReelId: String?,
        pageSize: Int,
        idSelector: (T) -> String
    ): List<T> {
        val startIndex = if (cursorReelId == null) {
            0
        } else {
            val idx = ranked.indexOfFirst { idSelector(it) == cursorReelId }
            // A cursor id not found in the list restarts at the first page.
            if (idx >= 0) idx + 1 else 0
        }
        // A negative pageSize makes take throw; a cursor at the end yields an empty page.
        return ranked.drop(startIndex).take(pageSize)
    }
}
