/*
 * Room table of reels that keeps the author's name and photo next to the video, counters and feed
 * fields, and that comments reference through a cascading foreign key.
 */
package tj.stud.gapzan.core.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "reels",
    indices = [Index("feedEligible"), Index("createdAt"), Index("authorId")],
)
data class ReelEntity(
    @PrimaryKey val id: String,
    val authorId: String,
    val authorDisplayName: String,
    val authorPhotoUrl: String?,
    val videoUrl: String,
    val thumbnailUrl: String?,
    val caption: String,
    val likeCount: Int,
    val viewCount: Int,
    val contentCategory: String,
    val impactScore: Int,
    val feedEligible: Boolean,
    val hashtags: String,
    val ratingMilestonesCredited: Int = 0,
    val createdAt: Long,
)
