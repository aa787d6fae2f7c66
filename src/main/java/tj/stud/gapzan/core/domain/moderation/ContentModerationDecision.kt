/*
 * Three moderation results: approve automatically, hold for manual review, or reject.
 */
package tj.stud.gapzan.core.domain.moderation

enum class ContentModerationDecision {
    AUTO_APPROVE,
    MANUAL_REVIEW,
    AUTO_REJECT,
}
