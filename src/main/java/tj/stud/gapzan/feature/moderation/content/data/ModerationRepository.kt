/*
 * Declares the moderation data contract: submit input to get a job, fetch or manually resolve that
 * job's outcome by job id, and store or read logs keyed by content id. The log members are not
 * suspending.
 */
package tj.stud.gapzan.feature.moderation.content.data

import tj.stud.gapzan.core.domain.moderation.ContentModerationInput
import tj.stud.gapzan.core.domain.moderation.ContentModerationJob
import tj.stud.gapzan.core.domain.moderation.ContentModerationOutcome
import tj.stud.gapzan.feature.moderation.content.model.ModerationLog

interface ModerationRepository {
    suspend fun submit(input: ContentModerationInput): ContentModerationJob
    suspend fun fetchOutcome(jobId: String): ContentModerationOutcome
    suspend fun resolveManual(jobId: String, approve: Boolean, moderatorNote: String): ContentModerationOutcome
    fun rememberLog(log: ModerationLog)
    fun logsForContent(contentId: String): List<ModerationLog>
}
