/*
 * Holds default score limits and polling timings; `copy` can override any single field.
 */
package tj.stud.gapzan.feature.moderation.content.config

data class ModerationConfig(
    val approveMaxScore: Int = 20,
    val reviewMaxScore: Int = 60,
    val pollIntervalMs: Long = 1_500L,
    val pollTimeoutMs: Long = 120_000L
)
