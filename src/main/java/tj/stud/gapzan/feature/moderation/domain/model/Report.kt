/*
 * User report against some target, with reason, reporter and open or closed status.
 */
package tj.stud.gapzan.feature.moderation.domain.model

data class Report(
    val id: String,
    val targetType: ReportTargetType,
    val targetId: String,
    val reason: ReportReason,
    val description: String,
    val reporterId: String,
    val reporterName: String,
    val status: ReportStatus,
    val createdAt: Long,
)
