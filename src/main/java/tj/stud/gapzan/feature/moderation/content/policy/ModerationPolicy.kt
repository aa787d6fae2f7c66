/*
 * Turns a risk score and a high-risk flag into a moderation decision, maps that decision to a
 * stored status, and reports whether a status may be shown publicly. Callers run decide, then
 * statusFor, then isPublic, and decide compares the score against two thresholds from the config.
 */
package tj.stud.gapzan.feature.moderation.content.policy

import tj.stud.gapzan.core.domain.moderation.ContentModerationDecision
import tj.stud.gapzan.core.domain.moderation.ContentModerationStatus
import tj.stud.gapzan.feature.moderation.content.config.ModerationConfig

class ModerationPolicy(private val config: ModerationConfig) {

    fun decide(
        riskScore: Int,
        hasHighRiskCategory: Boolean
    ): ContentModerationDecision {
        return when {
            // Checked first, so a high-risk category rejects at any score; with approveMaxScore 30
            // and reviewMaxScore 70, a score of 80 rejects, 50 goes to review and 30 approves.
            hasHighRiskCategory || riskScore > config.reviewMaxScore -> ContentModerationDecision.AUTO_REJECT
            riskScore > config.approveMaxScore -> ContentModerationDecision.MANUAL_REVIEW
            else -> ContentModerationDecision.AUTO_APPROVE
        }
    }

    fun statusFor(decision: ContentModerationDecision): ContentModerationStatus {
        return when (decision) {
            ContentModerationDecision.AUTO_APPROVE -> ContentModerationStatus.APPROVED
            ContentModerationDecision.MANUAL_REVIEW -> ContentModerationStatus.PENDING_REVIEW
            ContentModerationDecision.AUTO_REJECT -> ContentModerationStatus.REJECTED
        }
    }

    fun isPublic(status: ContentModerationStatus): Boolean =
        status == ContentModerationStatus.APPROVED
}
