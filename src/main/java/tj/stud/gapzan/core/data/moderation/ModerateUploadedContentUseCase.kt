/*
 * Submits content for moderation through the remote repository, then polls the job's outcome until
 * its status is no longer CHECKING or two minutes pass. The final status is mapped onto a sealed
 * Result that carries the server's user message. If the submit response is already REJECTED, no
 * polling happens.
 */
package tj.stud.gapzan.core.data.moderation

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.delay

import tj.stud.gapzan.core.domain.moderation.ContentModerationInput
import tj.stud.gapzan.core.domain.moderation.ContentModerationJob
import tj.stud.gapzan.core.domain.moderation.ContentModerationOutcome
import tj.stud.gapzan.core.domain.moderation.ContentModerationStatus

@Singleton
class ModerateUploadedContentUseCase @Inject constructor(
    private val remote: ContentModerationRemoteRepository,
) {
    /**
     * Отправляет контент на модерацию и ждёт финальный статус.
     */
    suspend operator fun invoke(input: ContentModerationInput): Result {
        val job = remote.submit(input)
        if (job.status == ContentModerationStatus.REJECTED) {
            return Result.Rejected(job.userMessage)
        }
        val final = pollUntilDone(job.jobId)
        return when (final.status) {
            ContentModerationStatus.APPROVED -> Result.Approved(final.userMessage)
            ContentModerationStatus.PENDING_REVIEW -> Result.PendingReview(final.userMessage)
            ContentModerationStatus.REJECTED -> Result.Rejected(final.userMessage)
            // A CHECKING status here means the deadline passed with no final status, so it is
            // reported as Failed together with FAILED.
            ContentModerationStatus.FAILED,
            ContentModerationStatus.CHECKING,
            -> Result.Failed(final.userMessage)
        }
    }

    private suspend fun pollUntilDone(jobId: String): ContentModerationOutcome {
        // The deadline uses wall-clock time, so with a 120000 ms limit and a 1500 ms pause the
        // loop makes at most about 80 requests, fewer when requests are slow.
        val deadline = System.currentTimeMillis() + POLL_TIMEOUT_MS
        while (System.currentTimeMillis() < deadline) {
            val outcome =
                remote.fetchOutcome(jobId) { s -> s == ContentModerationStatus.APPROVED }
            if (outcome.status != ContentModerationStatus.CHECKING) {
                return outcome
            }
            delay(POLL_INTERVAL_MS)
        }
        // One last fetch after the deadline is returned as is, even if it still says CHECKING.
        return remote.fetchOutcome(jobId) { s -> s == ContentModerationStatus.APPROVED }
    }

    /**
     * Each subtype holds only the message, so callers tell outcomes apart by the subtype.
     */
    sealed class Result {
        abstract val userMessage: String

        data class Approved(override val userMessage: String) : Result()

        data class PendingReview(override val userMessage: String) : Result()

        data class Rejected(override val userMessage: String) : Result()

        data class Failed(override val userMessage: String) : Result()
    }

    companion object {
        private const val POLL_INTERVAL_MS = 1500L
        private const val POLL_TIMEOUT_MS = 120_000L
    }
}
