/*
 * Carries a queue id with its chosen status, action and moderator note.
 */
package tj.stud.gapzan.feature.moderation.domain.model

data class ResolveQueueRequest(
    val queueId: String,
    val status: QueueStatus,
    val action: ModerationAction,
    val moderatorNote: String,
)
