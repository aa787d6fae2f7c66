package tj.stud.gapzan.feature.reels.domain.duel

import tj.stud.gapzan.core.data.time.ServerClock

/**
 * Состояние дуэли хоста против гостя.
 *
 * Счёт каждого участника = likes + giftPoints.
 */
data class LiveDuelState(
    /** Истина пока дуэль идёт прямо сейчас. */
    val active: Boolean = false,
    val startedAtMs: Long = 0L,
    val endsAtMs: Long = 0L,

    val challengerId: String = "",
    val challengerName: String = "",
    val challengerPhotoUrl: String? = null,

    val hostLikes: Int = 0,
    val hostGiftPoints: Int = 0,
    val challengerLikes: Int = 0,
    val challengerGiftPoints: Int = 0,

    /** Победитель; null пока он не определён. */
    val winnerId: String? = null,
) {
    /**
     * Scores add gift points to likes as stored, with no multiplier applied here. For example, 30
     * likes and 5 gift points give 35. The Int sum can overflow on very large counts.
     */
    val hostScore: Int get() = hostLikes + hostGiftPoints
    val challengerScore: Int get() = challengerLikes + challengerGiftPoints

    /** Остаток в миллисекундах. */
    val remainingMs: Long
        get() = if (!active || endsAtMs <= 0L) 0L
        else (endsAtMs - ServerClock.now()).coerceAtLeast(0L)

    /** Дуэль завершена: есть победитель или время вышло. */
    val isFinished: Boolean get() = winnerId != null || (active && remainingMs <= 0L)

    /**
     * MAX_DURATION_MS of 60_000 is one minute.
     */
    companion object {
        /** Множитель очков за подарок. */
        const val GIFT_POINT_MULTIPLIER = 10

        /** Максимальная длина дуэли. */
        const val MAX_DURATION_MS = 60_000L
    }
}
