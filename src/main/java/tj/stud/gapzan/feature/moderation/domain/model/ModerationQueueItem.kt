/*
 * Queue entry pairing a report's details with its resolution state.
 */
package tj.stud.gapzan.feature.moderation.domain.model

data class ModerationQueueItem(
    val id: String,
    val reportId: String,
    val targetType: ReportTargetType,
    val targetId: String,
    val reason: ReportReason,
    val description: String,
    val reporterId: String,
    val reporterName: String,
    val status: QueueStatus,
    val action: ModerationAction,
    val moderatorNote: String,
    val createdAt: Long,
    val resolvedAt: Long?,
    val resolvedBy: String?,
    val riskScore: Int? = null,
) {
    /**
     * True when the reason is AI_MODERATION or the report id has the "ai:" prefix, so an "ai:123"
     * id counts even with reason SPAM.
     */
    val isAiModeration: Boolean
        get() = reason == ReportReason.AI_MODERATION || reportId.startsWith("ai:")
}
