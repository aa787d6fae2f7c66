/*
 * Describes one report: target type and id, reason and free-text description.
 */
package tj.stud.gapzan.feature.moderation.domain.model

data class SubmitReportRequest(
    val targetType: ReportTargetType,
    val targetId: String,
    val reason: ReportReason,
    val description: String,
)
