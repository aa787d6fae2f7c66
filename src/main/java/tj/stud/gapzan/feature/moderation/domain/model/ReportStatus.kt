/*
 * Whether a report is still open or has been closed.
 */
package tj.stud.gapzan.feature.moderation.domain.model

enum class ReportStatus {
    OPEN,
    CLOSED,
}
