/*
 * Thin suspend wrapper over the GalsaDex content moderation API that submits content, reads a job
 * by id, or resolves a job manually, passing each SDK result straight through.
 */
package tj.stud.gapzan.core.data.moderation

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.models.SdkContentModerationJobResponse
import com.galsadex.sdk.models.SdkContentModerationResolveRequest
import com.galsadex.sdk.models.SdkContentModerationResult
import com.galsadex.sdk.models.SdkContentModerationSubmitRequest
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ContentModerationApiDataSource @Inject constructor(
    private val galsaDex: GalsaDex
) {
    /**
     * Exceptions from the SDK are not caught here and reach the caller.
     */
    suspend fun submit(request: SdkContentModerationSubmitRequest): SdkContentModerationJobResponse =
        galsaDex.contentModeration.submit(request)

    suspend fun getJob(jobId: String): SdkContentModerationResult =
        galsaDex.contentModeration.getJob(jobId)

    suspend fun resolveManual(
        jobId: String,
        approve: Boolean,
        moderatorNote: String?
    ): SdkContentModerationResult =
        galsaDex.contentModeration.resolve(
            jobId,
            SdkContentModerationResolveRequest(approve, moderatorNote.orEmpty())
        )
}
