/*
 * Contract for sending content to moderation and then reading a job's outcome once, waiting for it
 * by polling, or settling it by a moderator's decision. By default waiting polls every 1.5 seconds
 * and gives up after two minutes.
 */
package tj.stud.gapzan.core.domain.moderation

interface ContentModerationGateway {
    suspend fun submit(input: ContentModerationInput): ContentModerationJob

    suspend fun getOutcome(jobId: String): ContentModerationOutcome?

    suspend fun awaitOutcome(
        jobId: String,
        pollIntervalMs: Long = DEFAULT_POLL_MS,
        timeoutMs: Long = DEFAULT_TIMEOUT_MS,
    ): ContentModerationOutcome

    suspend fun resolveManual(
        jobId: String,
        approve: Boolean,
        moderatorNote: String = "",
    ): ContentModerationOutcome?

    companion object {
        const val DEFAULT_POLL_MS = 1_500L
        const val DEFAULT_TIMEOUT_MS = 120_000L
    }
}
