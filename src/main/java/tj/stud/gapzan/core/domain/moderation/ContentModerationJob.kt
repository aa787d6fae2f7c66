/*
 * Submission result pairing a job id with its status and user-facing message.
 */
package tj.stud.gapzan.core.domain.moderation

data class ContentModerationJob(
    val jobId: String,
    val status: ContentModerationStatus,
    val userMessage: String,
)
