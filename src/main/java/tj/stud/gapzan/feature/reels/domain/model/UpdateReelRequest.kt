/*
 * Carries the edited caption, category and hashtags for the reel named by reelId.
 */
package tj.stud.gapzan.feature.reels.domain.model

data class UpdateReelRequest(
    val reelId: String,
    val caption: String,
    val contentCategory: ReelContentCategory,
    val hashtags: List<String> = emptyList()
)
