/*
 * Declares moderation operations: filing and listing reports, reading pending queue items, and
 * resolving one. Every call suspends and wraps its result in AppResult.
 */
package tj.stud.gapzan.feature.moderation.domain.repository

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.moderation.domain.model.ModerationQueueItem
import tj.stud.gapzan.feature.moderation.domain.model.Report
import tj.stud.gapzan.feature.moderation.domain.model.ResolveQueueRequest
import tj.stud.gapzan.feature.moderation.domain.model.SubmitReportRequest

interface ModerationRepository {
    suspend fun submitReport(request: SubmitReportRequest): AppResult<Report>

    suspend fun getMyReports(): AppResult<List<Report>>

    suspend fun getPendingQueue(): AppResult<List<ModerationQueueItem>>

    suspend fun getQueueItem(queueId: String): AppResult<ModerationQueueItem>

    /**
     * Resolution data, including the queue id, travels only inside the request object.
     */
    suspend fun resolveQueueItem(request: ResolveQueueRequest): AppResult<ModerationQueueItem>
}
