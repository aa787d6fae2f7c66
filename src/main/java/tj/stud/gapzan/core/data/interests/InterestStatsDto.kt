package tj.stud.gapzan.core.data.interests

/**
 * Holds one interest's totals: all users and those online.
 */
data class InterestStatsDto(
    val slug: String,
    val title: String,
    val emoji: String,
    val totalCount: Int,
    val onlineCount: Int
)
