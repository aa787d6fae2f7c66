/*
 * Adapts the Firestore moderation data source to the domain repository, wrapping each of the five
 * calls in io so failures come back as AppResult.Error rather than thrown exceptions. Arguments
 * pass straight through, with no caching or state of its own, so ordering and retries rest with
 * callers and the data source.
 */
package tj.stud.gapzan.feature.moderation.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.feature.moderation.data.remote.ModerationFirestoreDataSource
import tj.stud.gapzan.feature.moderation.domain.model.ModerationQueueItem
import tj.stud.gapzan.feature.moderation.domain.model.Report
import tj.stud.gapzan.feature.moderation.domain.model.ResolveQueueRequest
import tj.stud.gapzan.feature.moderation.domain.model.SubmitReportRequest
import tj.stud.gapzan.feature.moderation.domain.repository.ModerationRepository

/**
 * Sharing one instance is workable because the class holds nothing mutable besides the injected
 * data source.
 */
@Singleton
class ModerationRepositoryImpl @Inject constructor(
    private val firestore: ModerationFirestoreDataSource,
) : ModerationRepository {

    override suspend fun submitReport(request: SubmitReportRequest): AppResult<Report> = io { firestore.submitReport(request) }

    override suspend fun getMyReports(): AppResult<List<Report>> = io { firestore.getMyReports() }

    override suspend fun getPendingQueue(): AppResult<List<ModerationQueueItem>> =
        io { firestore.getPendingQueue() }

    override suspend fun getQueueItem(queueId: String): AppResult<ModerationQueueItem> =
        io { firestore.getQueueItem(queueId) }

    override suspend fun resolveQueueItem(request: ResolveQueueRequest): AppResult<ModerationQueueItem> =
        io { firestore.resolveQueueItem(request) }

    /**
     * Every call goes through here, so no data-source exception reaches callers; any Exception
     * other than CancellationException, which is rethrown,
     * becomes AppResult.Error. Being inline lets the block call suspend functions from these
     * suspend methods.
     */
    private inline fun <T> io(block: () -> T): AppResult<T> = try {
        AppResult.Success(block())
    } catch (e: CancellationException) {
        // Rethrowing lets coroutine cancellation propagate; wrapping it would let a cancelled
        // caller carry on as after an ordinary failure.
        throw e
    } catch (e: Exception) {
        // An exception with a null message gets the fallback text "Error".
        AppResult.Error(e.toAppException(e.message ?: "Error"))
    }

}
