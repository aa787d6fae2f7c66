/*
 * Holds one interest's slug, title and emoji, with its total and online counts.
 */
package tj.stud.gapzan.feature.search.domain.model

data class InterestStats(
    val slug: String,
    val title: String,
    val emoji: String,
    val totalCount: Int,
    val onlineCount: Int
)
