/*
 * Holds the state of a report submission form.
 */
package tj.stud.gapzan.feature.moderation.presentation.viewmodel

import tj.stud.gapzan.feature.moderation.domain.model.ReportReason
import tj.stud.gapzan.feature.moderation.domain.model.ReportTargetType

/**
 * The defaults describe an empty form with OTHER target and reason, blank fields, and nothing
 * submitted yet.
 */
data class SubmitReportUiState(
    val targetType: ReportTargetType = ReportTargetType.OTHER,
    val targetId: String = "",
    val reason: ReportReason = ReportReason.OTHER,
    val description: String = "",
    val isSubmitting: Boolean = false,
    val error: String? = null,
    val submitted: Boolean = false,
)
