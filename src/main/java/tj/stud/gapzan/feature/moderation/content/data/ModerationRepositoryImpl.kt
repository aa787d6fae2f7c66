/*
 * Sends job calls to the remote repository, passing the policy's public check as a lambda, and
 * keeps an in-memory log history for each content id. Each `fetchOutcome` call records a log entry
 * stamped with the local clock before it returns; `resolveManual` records nothing. Logs live only
 * in this singleton's map.
 */
package tj.stud.gapzan.feature.moderation.content.data

import java.util.concurrent.ConcurrentHashMap

import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.data.moderation.ContentModerationRemoteRepository
import tj.stud.gapzan.core.domain.moderation.ContentModerationInput
import tj.stud.gapzan.core.domain.moderation.ContentModerationJob
import tj.stud.gapzan.core.domain.moderation.ContentModerationOutcome
import tj.stud.gapzan.feature.moderation.content.model.ModerationLog
import tj.stud.gapzan.feature.moderation.content.policy.ModerationPolicy

@Singleton
class ModerationRepositoryImpl @Inject constructor(
    private val remote: ContentModerationRemoteRepository,
    private val policy: ModerationPolicy
) : ModerationRepository {

    /**
     * The map is concurrent, but each list inside it is a plain mutable list.
     */
    private val logs = ConcurrentHashMap<String, MutableList<ModerationLog>>()

    override suspend fun submit(input: ContentModerationInput): ContentModerationJob =
        remote.submit(input)

    override suspend fun fetchOutcome(jobId: String): ContentModerationOutcome {
        val outcome = remote.fetchOutcome(jobId) { policy.isPublic(it) }
        rememberLog(
            ModerationLog(
                jobId = outcome.jobId,
                contentId = outcome.contentId,
                status = outcome.status,
                riskScore = outcome.riskScore,
                categories = outcome.categories,
                checkedAt = System.currentTimeMillis()
            )
        )
        return outcome
    }

    override suspend fun resolveManual(jobId: String, approve: Boolean, moderatorNote: String): ContentModerationOutcome =
        remote.resolveManual(jobId, approve, moderatorNote) { policy.isPublic(it) }

    override fun rememberLog(log: ModerationLog) {
        // `getOrPut` creates the list on the first log for a content id, and fetching the same job
        // again adds another entry.
        logs.getOrPut(log.contentId) { mutableListOf() }.add(log)
    }

    override fun logsForContent(contentId: String): List<ModerationLog> =
        logs[contentId]?.toList().orEmpty()
}
