package tj.stud.gapzan.feature.messenger.domain.model

/**
 * One chat message. Media fields stay null for text messages; readStatus is set only on the
 * current user's own messages.
 */
data class Message(
    val id: String,
    val conversationId: String,
    val senderId: String,
    val senderDisplayName: String = "",
    val content: String,
    val createdAt: Long,
    val isMine: Boolean = false,
    val type: MessageType = MessageType.TEXT,
    val mediaUrl: String? = null,
    val fileName: String? = null,
    val mimeType: String? = null,
    val durationMs: Long? = null,
    val editedAt: Long? = null,
    val readStatus: MessageReadStatus? = null,
) {
    /**
     * Voice messages cannot be edited; every other type can change its text or caption.
     */
    val isEditable: Boolean
        get() = type != MessageType.VOICE
}
