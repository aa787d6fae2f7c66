package tj.stud.gapzan.feature.messenger.domain.model

/**
 * A message to send. mediaUrl points at an already uploaded attachment; a TEXT message leaves the
 * media fields null.
 */
data class SendMessageRequest(
    val conversationId: String,
    val content: String,
    val type: MessageType = MessageType.TEXT,
    val mediaUrl: String? = null,
    val fileName: String? = null,
    val mimeType: String? = null,
    val durationMs: Long? = null,
)
