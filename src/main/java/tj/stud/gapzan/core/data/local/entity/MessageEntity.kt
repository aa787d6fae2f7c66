/*
 * Room row for one chat message, with sender, text and optional media or file details.
 */
package tj.stud.gapzan.core.data.local.entity

import androidx.room.Entity
import androidx.room.Index

/**
 * Keyed by id plus conversationId, so the same id can repeat only across different conversations.
 */
@Entity(
    tableName = "messages",
    indices = [Index("conversationId"), Index("createdAt")],
    primaryKeys = ["id", "conversationId"]
)
data class MessageEntity(
    val id: String,
    val conversationId: String,
    val senderId: String,
    val senderDisplayName: String,
    val content: String,
    val createdAt: Long,
    val messageType: String = "text",
    val mediaUrl: String? = null,
    val fileName: String? = null,
    val mimeType: String? = null
)
