package tj.stud.gapzan.feature.reels.domain.model

import kotlin.ranges.coerceAtLeast
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostLayoutMode
import tj.stud.gapzan.feature.reels.domain.duel.LiveDuelState

/**
 * Прямой эфир: хост, метаданные стрима, счётчики, режим Co-Host,
 * активная дуэль и список забаненных зрителей.
 */
data class LiveStream(
    val id: String,
    val hostId: String,
    val hostDisplayName: String,
    val hostPhotoUrl: String?,
    val title: String,
    val description: String = "",
    val category: LiveCategory = LiveCategory.FOR_YOU,
    val hashtags: List<String> = emptyList(),
    val isLive: Boolean,
    /** Показывается ли стрим в лентах. */
    val feedEligible: Boolean = true,
    /** Статус модерации заголовка/описания стрима. */
    val moderationStatus: String = "approved",
    val startedAt: Long,
    val endedAt: Long?,
    val viewerCount: Int,
    val likeCount: Int = 0,
    val isLikedByMe: Boolean = false,
    val coHostLayoutMode: CoHostLayoutMode = CoHostLayoutMode.DUO,
    /** UID ведущих (хост + Co-Host). Пустой список = классический соло-стрим. */
    val coHostIds: List<String> = emptyList(),
    /** Активный PK-дуэль, либо null. См. [LiveDuelState]. */
    val duel: LiveDuelState? = null,
    /** UID забаненных зрителей. */
    val bannedViewerIds: List<String> = emptyList(),
) {
    /**
     * Never negative. Gives 0 when startedAt is not positive, or when the stream has neither ended
     * nor is live.
     */
    val durationMs: Long
        get() {
            val end = endedAt
            return when {
                // An end time takes priority over isLive. Start 5000, end 4000 yields 0 rather
                // than -1000.
                end != null && startedAt > 0L -> (end - startedAt).coerceAtLeast(0)
                // Measured against the device clock, so each read returns a new value.
                isLive && startedAt > 0L -> (System.currentTimeMillis() - startedAt).coerceAtLeast(0)
                else -> 0L
            }
        }
}
