/*
 * Forwards invoke directly to JobsRepository.getDiscoverJobs and returns its AppResult list
 * unchanged, adding no filtering, sorting or error handling of its own.
 */
package tj.stud.gapzan.feature.jobs.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.jobs.domain.model.Job
import tj.stud.gapzan.feature.jobs.domain.repository.JobsRepository

class GetDiscoverJobsUseCase @Inject constructor(
    private val repository: JobsRepository,
) {
    suspend operator fun invoke(): AppResult<List<Job>> = repository.getDiscoverJobs()
}
