/*
 * Result of one moderation job for a content item: status, optional decision, risk score,
 * categories, user message and visibility.
 */
package tj.stud.gapzan.core.domain.moderation

data class ContentModerationOutcome(
    val jobId: String,
    val contentType: ContentModerationType,
    val contentId: String,
    val status: ContentModerationStatus,
    val decision: ContentModerationDecision?,
    val riskScore: Int,
    val categories: List<String>,
    val userMessage: String,
    val isPublic: Boolean,
)
