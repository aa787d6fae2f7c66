/*
 * Maps domain moderation inputs to SDK requests, and maps SDK results back to domain jobs and
 * outcomes, on top of ContentModerationApiDataSource. Submitting returns a ContentModerationJob
 * with the initial status. fetchOutcome and resolveManual both return a ContentModerationOutcome
 * through the same toOutcome mapping. Whether an outcome is public is not decided here: the caller
 * passes an isPublic predicate that receives the mapped status. Unknown enum names from the server
 * fall back to defaults or null instead of throwing.
 */
package tj.stud.gapzan.core.data.moderation

import com.galsadex.sdk.models.SdkContentModerationSubmitRequest
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.domain.moderation.ContentModerationDecision
import tj.stud.gapzan.core.domain.moderation.ContentModerationInput
import tj.stud.gapzan.core.domain.moderation.ContentModerationJob
import tj.stud.gapzan.core.domain.moderation.ContentModerationOutcome
import tj.stud.gapzan.core.domain.moderation.ContentModerationStatus
import tj.stud.gapzan.core.domain.moderation.ContentModerationType
import com.galsadex.sdk.models.SdkContentModerationResult

@Singleton
class ContentModerationRemoteRepository @Inject constructor(
    private val api: ContentModerationApiDataSource
) {
    suspend fun submit(input: ContentModerationInput): ContentModerationJob {
        val response = api.submit(input.toRequest())
        return ContentModerationJob(
            jobId = response.jobId,
            status = response.status.toStatus(),
            userMessage = response.userMessage
        )
    }

    suspend fun fetchOutcome(
        jobId: String,
        isPublic: (ContentModerationStatus) -> Boolean
    ): ContentModerationOutcome = api.getJob(jobId).toOutcome(isPublic)

    suspend fun resolveManual(
        jobId: String,
        approve: Boolean,
        moderatorNote: String?,
        isPublic: (ContentModerationStatus) -> Boolean
    ): ContentModerationOutcome =
        api.resolveManual(jobId, approve, moderatorNote).toOutcome(isPublic)

    private fun SdkContentModerationResult.toOutcome(
        isPublic: (ContentModerationStatus) -> Boolean
    ): ContentModerationOutcome {
        // The status is mapped once and reused, so the stored status and the value given to
        // isPublic always agree.
        val resultStatus = status.toStatus()
        return ContentModerationOutcome(
            jobId = jobId,
            contentType = contentType.toContentType(),
            contentId = contentId,
            status = resultStatus,
            decision = decision.ifBlank { null }?.parseDecision(),
            riskScore = riskScore,
            categories = categories,
            userMessage = userMessage,
            isPublic = isPublic(resultStatus)
        )
    }

    private fun ContentModerationInput.toRequest() =
        SdkContentModerationSubmitRequest(
            contentType = contentType.name,
            contentId = contentId,
            mediaUrl = mediaUrl,
            thumbnailUrl = thumbnailUrl,
            title = title,
            description = description,
            hashtags = hashtags,
            audioTranscript = audioTranscript,
            ocrText = ocrText
        )

    /**
     * valueOf matches only the exact constant name, so any other string, including one that
     * differs only in case, falls back to CHECKING rather than throwing.
     */
    private fun String.toStatus(): ContentModerationStatus =
        runCatching { ContentModerationStatus.valueOf(this) }
            .getOrDefault(ContentModerationStatus.CHECKING)

    /**
     * Unrecognized content types default to POST.
     */
    private fun String.toContentType(): ContentModerationType =
        runCatching { ContentModerationType.valueOf(this) }
            .getOrDefault(ContentModerationType.POST)

    private fun String.parseDecision(): ContentModerationDecision? =
        runCatching { ContentModerationDecision.valueOf(this) }.getOrNull()
}
