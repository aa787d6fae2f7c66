/*
 * Sends content for moderation either to a local rejection or to the repository, and answers
 * outcome queries for both paths. submit asks the engine whether to skip the server; if so, it
 * returns a REJECTED job whose id carries the "local-reject-" prefix, and getOutcome and
 * awaitOutcome answer such ids without calling the repository. Server submissions that throw go
 * into the queue, and flushQueue resubmits them later. awaitOutcome polls getOutcome until the
 * status leaves CHECKING or time runs out.
 */
package tj.stud.gapzan.feature.moderation.content.service

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.delay
import tj.stud.gapzan.core.domain.moderation.ContentModerationDecision
import tj.stud.gapzan.core.domain.moderation.ContentModerationGateway
import tj.stud.gapzan.core.domain.moderation.ContentModerationInput
import tj.stud.gapzan.core.domain.moderation.ContentModerationJob
import tj.stud.gapzan.core.domain.moderation.ContentModerationOutcome
import tj.stud.gapzan.core.domain.moderation.ContentModerationStatus
import tj.stud.gapzan.core.domain.moderation.ContentModerationType
import tj.stud.gapzan.feature.moderation.content.config.ModerationConfig
import tj.stud.gapzan.feature.moderation.content.data.ModerationRepository
import tj.stud.gapzan.feature.moderation.content.engine.ModerationEngine
import tj.stud.gapzan.feature.moderation.content.queue.ModerationQueue

@Singleton
class ContentModerationService @Inject constructor(
    private val repository: ModerationRepository,
    private val config: ModerationConfig,
    private val engine: ModerationEngine,
    private val queue: ModerationQueue,
) : ContentModerationGateway {

    override suspend fun submit(input: ContentModerationInput): ContentModerationJob {
        // A local rejection never reaches the repository or the queue, so no server job exists for
        // it.
        if (engine.shouldSkipServer(input)) {
            return ContentModerationJob(
                jobId = "local-reject-${input.contentId}",
                status = ContentModerationStatus.REJECTED,
                userMessage = "Публикация отклонена, поскольку она нарушает правила сообщества.",
            )
        }
        return try {
            repository.submit(input)
        } catch (e: Throwable) {
            // Keep the submission for a later retry, then report the failure
            queue.enqueue(input, input.contentId)
            throw e
        }
    }

    override suspend fun getOutcome(jobId: String): ContentModerationOutcome {
        // The content id is recovered from the job id alone, so "local-reject-42" yields contentId
        // "42".
        if (jobId.startsWith("local-reject-")) {
            val contentId = jobId.removePrefix("local-reject-")
            // The job id does not hold the original type, so the rebuilt outcome always reports
            // POST, with risk 100 and AUTO_REJECT.
            return ContentModerationOutcome(
                jobId = jobId,
                contentType = ContentModerationInput(
                    contentType = ContentModerationType.POST,
                    contentId = contentId,
                ).contentType,
                contentId = contentId,
                status = ContentModerationStatus.REJECTED,
                decision = ContentModerationDecision.AUTO_REJECT,
                riskScore = 100,
                categories = emptyList(),
                userMessage = "Публикация отклонена, поскольку она нарушает правила сообщества.",
                isPublic = false,
            )
        }
        return repository.fetchOutcome(jobId)
    }

    override suspend fun awaitOutcome(
        jobId: String,
        pollIntervalMs: Long,
        timeoutMs: Long,
    ): ContentModerationOutcome {
        // Local rejections are already final, so they return at once without polling.
        if (jobId.startsWith("local-reject-")) return getOutcome(jobId)
        // The deadline is fixed before the loop, so the time each fetch takes counts against the
        // timeout.
        val deadline = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < deadline) {
            val outcome = getOutcome(jobId)
            if (outcome.status != ContentModerationStatus.CHECKING) return outcome
            // The caller's interval cannot go below the configured one; a 200 ms request with a
            // 1000 ms config waits 1000 ms.
            delay(pollIntervalMs.coerceAtLeast(config.pollIntervalMs))
        }
        // After the deadline, the outcome is fetched once more and marked FAILED and not public.
        return getOutcome(jobId).copy(
            status = ContentModerationStatus.FAILED,
            userMessage = "Не удалось проверить материал. Попробуйте позже.",
            isPublic = false,
        )
    }

    override suspend fun resolveManual(
        jobId: String,
        approve: Boolean,
        moderatorNote: String,
    ): ContentModerationOutcome = repository.resolveManual(jobId, approve, moderatorNote)

    /**
     * Drains the queue once and returns how many items were resubmitted successfully.
     */
    suspend fun flushQueue(): Int {
        var flushed = 0
        val failed = mutableListOf<ContentModerationInput>()
        // Only submits that return without throwing are counted; an item whose submit throws is
        // queued again after the loop, so the remaining items are still tried.
        while (true) {
            val item = queue.poll() ?: break
            runCatching {
                repository.submit(item.input)
                flushed++
            }.onFailure { failed.add(item.input) }
        }
        failed.forEach { queue.enqueue(it, it.contentId) }
        return flushed
    }
}
