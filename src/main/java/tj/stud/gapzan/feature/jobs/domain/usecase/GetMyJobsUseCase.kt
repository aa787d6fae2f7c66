/*
 * Delegates invoke to JobsRepository.getMyJobs with no arguments and returns the repository's
 * AppResult list unchanged, adding no logic in between.
 */
package tj.stud.gapzan.feature.jobs.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.jobs.domain.model.Job
import tj.stud.gapzan.feature.jobs.domain.repository.JobsRepository

class GetMyJobsUseCase @Inject constructor(
    private val repository: JobsRepository,
) {
    suspend operator fun invoke(): AppResult<List<Job>> = repository.getMyJobs()
}
