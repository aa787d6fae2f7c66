/*
 * Converts reel and post engagement into milestone units and turns units beyond those already
 * credited into rating at 0.01 each. It also looks up privileges and rounds ratings to two
 * decimals.
 */
package tj.stud.gapzan.core.common.science

object ScienceRatingCalculator {
    const val REEL_VIEWS_PER_STEP = 1_000_000L
    const val REEL_LIKES_PER_STEP = 500_000L
    const val POST_LIKES_PER_STEP = 500_000L
    const val RATING_INCREMENT = 0.01

    fun reelMilestoneUnits(viewCount: Int, likeCount: Int): Int {
        val views = viewCount.toLong().coerceAtLeast(0)
        val likes = likeCount.toLong().coerceAtLeast(0)
        // A reel earns a unit only when both views and likes reach a step, so 2,300,000 views and
        // 600,000 likes give min(2, 1) = 1.
        return minOf(views / REEL_VIEWS_PER_STEP, likes / REEL_LIKES_PER_STEP).toInt()
    }

    fun postMilestoneUnits(likeCount: Int): Int =
        (likeCount.toLong().coerceAtLeast(0) / POST_LIKES_PER_STEP).toInt()

    fun ratingGain(creditedUnits: Int, currentUnits: Int): Double {
        // A current count below the credited count yields 0, never a negative gain; 3 credited and
        // 5 current give 0.02.
        val delta = (currentUnits - creditedUnits).coerceAtLeast(0)
        return delta * RATING_INCREMENT
    }

    fun privilegeFor(rating: Double): SciencePrivilege? = SciencePrivilege.fromRating(rating)

    fun roundRating(value: Double): Double = (value * 100.0).let { kotlin.math.round(it) / 100.0 }
}
