/*
 * Holds the data for creating a reel; only video URL, caption and category have no defaults.
 */
package tj.stud.gapzan.feature.reels.domain.model

data class CreateReelRequest(
    val videoUrl: String,
    val caption: String,
    val contentCategory: ReelContentCategory,
    val hashtags: List<String> = emptyList(),
    val contentId: String? = null,
    val feedEligible: Boolean = true,
    val moderationStatus: String? = null
)
