/*
 * Records likes in a table whose composite primary key allows at most one row per reel and user
 * pair.
 */
package tj.stud.gapzan.core.data.local.entity

import androidx.room.Entity
import androidx.room.Index

@Entity(tableName = "reel_likes", primaryKeys = ["reelId", "userId"], indices = [Index("userId")])
data class ReelLikeEntity(val reelId: String, val userId: String, val createdAt: Long)
