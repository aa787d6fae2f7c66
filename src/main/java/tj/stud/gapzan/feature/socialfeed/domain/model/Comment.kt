/*
 * Holds one comment on a post, with its author's display details and creation time.
 */
package tj.stud.gapzan.feature.socialfeed.domain.model

data class Comment(
    val id: String,
    val postId: String,
    val authorId: String,
    val authorDisplayName: String,
    val authorPhotoUrl: String?,
    val content: String,
    val createdAt: Long
)
