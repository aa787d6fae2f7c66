/*
 * Wraps JobsRepository.getJob as an injectable callable: the jobId passes through untouched and
 * the repository's AppResult is returned as is.
 */
package tj.stud.gapzan.feature.jobs.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.jobs.domain.model.Job
import tj.stud.gapzan.feature.jobs.domain.repository.JobsRepository

class GetJobUseCase @Inject constructor(
    private val repository: JobsRepository,
) {
    suspend operator fun invoke(jobId: String): AppResult<Job> = repository.getJob(jobId)
}
