package tj.stud.gapzan.feature.messenger.domain.model

/**
 * New content for one existing message.
 */
data class UpdateMessageRequest(
    val conversationId: String,
    val messageId: String,
    val content: String,
)
