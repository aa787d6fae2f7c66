/*
 * Immutable outcome of a moderation job, carrying the status, risk score, categories and a message
 * for the user.
 */
package tj.stud.gapzan.feature.moderation.content.model

import tj.stud.gapzan.core.domain.moderation.ContentModerationDecision
import tj.stud.gapzan.core.domain.moderation.ContentModerationStatus

/**
 * decision is nullable, so a result can exist without a ContentModerationDecision.
 */
data class ModerationResult(
    val jobId: String,
    val status: ContentModerationStatus,
    val decision: ContentModerationDecision?,
    val riskScore: Int,
    val categories: List<String>,
    val userMessage: String,
)
