/*
 * One story with its author's display data, media, creation and expiry times, and whether the
 * current user viewed it.
 */
package tj.stud.gapzan.feature.stories.domain.model

data class Story(
    val id: String,
    val userId: String,
    val authorDisplayName: String,
    val authorPhotoUrl: String?,
    val mediaUrl: String,
    val mediaType: StoryMediaType,
    val createdAt: Long,
    val expiresAt: Long,
    val isViewedByMe: Boolean
)
