/*
 * Holds one reel's video, author details, counts, category and hashtags as immutable values.
 */
package tj.stud.gapzan.feature.reels.domain.model

/**
 * Author photo and thumbnail may be null, while comment count and hashtags default to zero and
 * empty.
 */
data class Reel(
    val id: String,
    val authorId: String,
    val authorDisplayName: String,
    val authorPhotoUrl: String?,
    val videoUrl: String,
    val thumbnailUrl: String?,
    val caption: String,
    val likeCount: Int,
    val viewCount: Int,
    val commentCount: Int = 0,
    val isLikedByMe: Boolean,
    val contentCategory: ReelContentCategory,
    val impactScore: Int,
    val hashtags: List<String> = emptyList(),
    val createdAt: Long
)
