/*
 * Room row marking a post as bookmarked by a user.
 */
package tj.stud.gapzan.core.data.local.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * The composite key allows only one row per post and user pair.
 */
@Entity(tableName = "post_bookmarks", primaryKeys = ["postId", "userId"],
    indices = [Index("userId")])
data class PostBookmarkEntity(
    val postId: String,
    val userId: String,
    val createdAt: Long
)
