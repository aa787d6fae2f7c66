/*
 * Derives a live host's level from total experience by paying each level's cost in turn until the
 * remainder falls short.
 */
package tj.stud.gapzan.feature.reels.domain.model

data class LiveHostLevel(
    val hostId: String,
    val level: Int,
    val experience: Int,
    val progressToNext: Float
) {
    companion object {
        /**
         * Cost grows by 75 per level: level 1 costs 100, level 2 costs 175.
         */
        fun xpForLevel(level: Int): Int = 100 + (level - 1) * 75

        fun fromExperience(hostId: String, xp: Int): LiveHostLevel {
            var rem = xp.coerceAtLeast(0)
            var level = 1
            // Level stops at 99; e.g. 300 xp pays 100 then 175, leaving 25 at level 3, progress
            // 25/250 = 0.1.
            while (rem >= xpForLevel(level) && level < 99) {
                rem -= xpForLevel(level)
                level++
            }
            val nextCost = xpForLevel(level).coerceAtLeast(1)
            return LiveHostLevel(hostId, level, xp, rem.toFloat() / nextCost)
        }
    }
}
