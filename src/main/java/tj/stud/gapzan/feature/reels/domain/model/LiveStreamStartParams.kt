/*
 * Holds the settings for starting a live stream, where only the stream id and title must be given.
 */
package tj.stud.gapzan.feature.reels.domain.model

import tj.stud.gapzan.feature.reels.domain.cohost.CoHostLayoutMode

/**
 * Omitted fields default to MUSIC, a DUO co-host layout, feed eligibility and an "approved"
 * moderation status.
 */
data class LiveStreamStartParams(
    val streamId: String,
    val title: String,
    val description: String = "",
    val category: LiveCategory = LiveCategory.MUSIC,
    val hashtags: List<String> = emptyList(),
    val coHostLayoutMode: CoHostLayoutMode = CoHostLayoutMode.DUO,
    val feedEligible: Boolean = true,
    val moderationStatus: String = "approved"
)
