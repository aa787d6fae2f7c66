/*
 * Stores reel comments as Room rows, and deleting a reel row cascades to remove all of its
 * comments.
 */
package tj.stud.gapzan.core.data.local.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "reel_comments",
    foreignKeys = [ForeignKey(entity = ReelEntity::class, parentColumns = ["id"], childColumns = ["reelId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index("reelId"), Index("createdAt")],
)
data class ReelCommentEntity(
    @PrimaryKey val id: String,
    val reelId: String,
    val authorId: String,
    val authorDisplayName: String,
    val authorPhotoUrl: String?,
    val content: String,
    val createdAt: Long,
)
