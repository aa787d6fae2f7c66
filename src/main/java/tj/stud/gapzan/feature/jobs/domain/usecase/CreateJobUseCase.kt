/*
 * Exposes job creation as one injectable call: invoking it hands the CreateJobRequest straight to
 * JobsRepository.createJob and returns that AppResult unchanged, with no validation here.
 */
package tj.stud.gapzan.feature.jobs.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.jobs.domain.model.CreateJobRequest
import tj.stud.gapzan.feature.jobs.domain.model.Job
import tj.stud.gapzan.feature.jobs.domain.repository.JobsRepository

class CreateJobUseCase @Inject constructor(
    private val repository: JobsRepository,
) {
    suspend operator fun invoke(request: CreateJobRequest): AppResult<Job> = repository.createJob(request)
}
