/*
 * Loads a single reel by its string id through the repository. Its success or error result is
 * returned without any check of the id.
 */
package tj.stud.gapzan.feature.reels.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository

class GetReelUseCase @Inject constructor(
    private val reelsRepository: ReelsRepository
) : UseCase<String, Reel> {

    override suspend operator fun invoke(parameters: String): AppResult<Reel> =
        reelsRepository.getReel(parameters)
}
