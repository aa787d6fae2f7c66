/*
 * Passes the query string unmodified to JobsRepository.searchJobs, so no trimming or empty-query
 * check happens here, and returns the AppResult unchanged.
 */
package tj.stud.gapzan.feature.jobs.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.jobs.domain.model.Job
import tj.stud.gapzan.feature.jobs.domain.repository.JobsRepository

class SearchJobsUseCase @Inject constructor(
    private val repository: JobsRepository,
) {
    suspend operator fun invoke(query: String): AppResult<List<Job>> = repository.searchJobs(query)
}
