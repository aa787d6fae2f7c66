/*
 * Room row for one feed post, keeping copies of the author's display details, counters and
 * hashtags alongside the content.
 */
package tj.stud.gapzan.core.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The hashtags field keeps all of a post's tags in a single string column.
 */
@Entity(tableName = "posts", indices = [Index("createdAt"), Index("authorId")])
data class PostEntity(
    @PrimaryKey val id: String,
    val authorId: String,
    val authorDisplayName: String,
    val authorPhotoUrl: String?,
    val content: String,
    val imageUrl: String?,
    val likeCount: Int,
    val commentCount: Int,
    val hashtags: String,
    val scienceEligible: Boolean = false,
    val ratingMilestonesCredited: Int = 0,
    val createdAt: Long
)
