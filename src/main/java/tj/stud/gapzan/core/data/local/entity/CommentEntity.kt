/*
 * One comment on a post, storing its author's name and optional photo beside the text.
 */
package tj.stud.gapzan.core.data.local.entity

data class CommentEntity(
    val id: String,
    val postId: String,
    val authorId: String,
    val authorDisplayName: String,
    val authorPhotoUrl: String?,
    val content: String,
    val createdAt: Long,
)
