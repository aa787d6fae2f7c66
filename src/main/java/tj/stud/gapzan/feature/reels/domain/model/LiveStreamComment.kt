/*
 * Holds one comment on a live stream, tied by streamId, with the author's name and photo.
 */
package tj.stud.gapzan.feature.reels.domain.model

data class LiveStreamComment(
    val id: String,
    val streamId: String,
    val authorId: String,
    val authorDisplayName: String,
    val authorPhotoUrl: String?,
    val content: String,
    val createdAt: Long,
)
