/*
 * Describes a feed post as shown to the current user, with like and comment counts and that user's
 * own like and save flags.
 */
package tj.stud.gapzan.feature.socialfeed.domain.model

data class Post(
    val id: String,
    val authorId: String,
    val authorDisplayName: String,
    val authorPhotoUrl: String?,
    val content: String,
    val imageUrl: String?,
    val likeCount: Int,
    val commentCount: Int,
    val isLikedByMe: Boolean,
    val isSavedByMe: Boolean = false,
    val hashtags: List<String> = emptyList(),
    val createdAt: Long
)
