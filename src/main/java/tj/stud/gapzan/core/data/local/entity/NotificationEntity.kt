/*
 * Room row for one notification addressed to a user, holding its text, type, read flag and an
 * optional linked conversation.
 */
package tj.stud.gapzan.core.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "notifications", indices = [Index("userId"), Index("createdAt")])
data class NotificationEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val title: String,
    val body: String,
    val type: String,
    val conversationId: String?,
    val read: Boolean,
    val createdAt: Long
)
