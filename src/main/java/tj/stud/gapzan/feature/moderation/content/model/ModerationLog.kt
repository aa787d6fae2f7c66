/*
 * Immutable record of one moderation check, holding its job and content, status, risk score,
 * categories and check time.
 */
package tj.stud.gapzan.feature.moderation.content.model

import tj.stud.gapzan.core.domain.moderation.ContentModerationStatus

data class ModerationLog(
    val jobId: String,
    val contentId: String,
    val status: ContentModerationStatus,
    val riskScore: Int,
    val categories: List<String>,
    val checkedAt: Long,
)
