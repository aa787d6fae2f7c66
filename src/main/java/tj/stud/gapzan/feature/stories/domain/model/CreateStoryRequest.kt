/*
 * Input for creating a story; only mediaUrl and mediaType must be supplied, while caption,
 * hashtags, visibility and moderation fields have defaults.
 */
package tj.stud.gapzan.feature.stories.domain.model

data class CreateStoryRequest(
    val mediaUrl: String,
    val mediaType: StoryMediaType,
    val caption: String = "",
    val hashtags: List<String> = emptyList(),
    val contentId: String? = null,
    val visible: Boolean = true,
    val moderationStatus: String? = null
)
