/*
 * States of a queue entry: still waiting, resolved, or dismissed.
 */
package tj.stud.gapzan.feature.moderation.domain.model

enum class QueueStatus {
    PENDING,
    RESOLVED,
    DISMISSED,
}
