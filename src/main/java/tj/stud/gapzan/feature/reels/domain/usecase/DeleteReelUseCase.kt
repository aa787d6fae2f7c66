/*
 * Deletes a reel by its id. The string goes straight to the repository with no checks, and its
 * result is returned unchanged.
 */
package tj.stud.gapzan.feature.reels.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository

class DeleteReelUseCase @Inject constructor(
    private val reelsRepository: ReelsRepository
) : UseCase<String, Unit> {

    override suspend operator fun invoke(parameters: String): AppResult<Unit> =
        reelsRepository.deleteReel(parameters)
}
