/*
 * Holds one comment, tied to its reel by reelId.
 */
package tj.stud.gapzan.feature.reels.domain.model

/**
 * Only the author photo may be null.
 */
data class ReelComment(
    val id: String,
    val reelId: String,
    val authorId: String,
    val authorDisplayName: String,
    val authorPhotoUrl: String?,
    val content: String,
    val createdAt: Long
)
