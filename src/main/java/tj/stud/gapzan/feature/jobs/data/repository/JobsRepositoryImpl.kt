/*
 * Serves job listings, search, single-job lookup and job creation by handing each call to the
 * Firestore data source through one private helper. The helper runs the call on the IO dispatcher
 * and returns failures as AppResult.Error values rather than throwing them.
 */
package tj.stud.gapzan.feature.jobs.data.repository

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.withContext

import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.feature.jobs.data.remote.JobsFirestoreDataSource
import tj.stud.gapzan.feature.jobs.domain.model.CreateJobRequest
import tj.stud.gapzan.feature.jobs.domain.model.Job
import tj.stud.gapzan.feature.jobs.domain.repository.JobsRepository

/**
 * Jobs repository over Firestore.
 */
@Singleton
class JobsRepositoryImpl @Inject constructor(
    private val firestore: JobsFirestoreDataSource,
    private val dispatchers: DispatcherProvider
) : JobsRepository {

    // Runs the block on the IO dispatcher and wraps the outcome, mapping any failure to an AppException.
    private suspend fun <T> io(block: suspend () -> T): AppResult<T> =
        withContext(dispatchers.io) {
            // A failure with a null message gets "Error" as its fallback text.
            runCatching { block() }.fold(
                onSuccess = { AppResult.Success(it) },
                onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) }
            )
        }

    /**
     * The return type is inferred from io, so it is AppResult of the data source's return type and
     * must match the JobsRepository declaration.
     */
    override suspend fun getDiscoverJobs() = io { firestore.getDiscoverJobs() }

    override suspend fun getMyJobs() = io { firestore.getMyJobs() }

    /**
     * The query is forwarded unchanged, with no trimming or empty check here.
     */
    override suspend fun searchJobs(query: String) = io { firestore.searchJobs(query) }

    override suspend fun getJob(jobId: String) = io { firestore.getJob(jobId) }

    /**
     * The creation outcome is wrapped like the reads, so a failed create comes back as an Error
     * value.
     */
    override suspend fun createJob(request: CreateJobRequest) = io { firestore.createJob(request) }
}
