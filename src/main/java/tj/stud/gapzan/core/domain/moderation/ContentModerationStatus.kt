/*
 * States a moderation job can report, from checking to final outcomes.
 */
package tj.stud.gapzan.core.domain.moderation

enum class ContentModerationStatus {
    CHECKING,
    APPROVED,
    PENDING_REVIEW,
    REJECTED,
    FAILED,
}
