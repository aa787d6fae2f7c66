/*
 * Room row recording that a user liked a post.
 */
package tj.stud.gapzan.core.data.local.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key allows at most one like per user and post.
 */
@Entity(tableName = "post_likes", primaryKeys = ["postId", "userId"],
    indices = [Index("userId")])
data class PostLikeEntity(
    val postId: String,
    val userId: String,
    val createdAt: Long
)
