/*
 * Declares the suspend operations for discover jobs, query search, fetching one job by id,
 * creating a job and my jobs, each answering with an AppResult.
 */
package tj.stud.gapzan.feature.jobs.domain.repository

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.jobs.domain.model.CreateJobRequest
import tj.stud.gapzan.feature.jobs.domain.model.Job

interface JobsRepository {
    suspend fun getDiscoverJobs(): AppResult<List<Job>>
    suspend fun searchJobs(query: String): AppResult<List<Job>>
    suspend fun getJob(jobId: String): AppResult<Job>
    suspend fun createJob(request: CreateJobRequest): AppResult<Job>
    suspend fun getMyJobs(): AppResult<List<Job>>
}
