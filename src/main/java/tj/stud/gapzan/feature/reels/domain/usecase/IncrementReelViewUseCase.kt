/*
 * Records a view of the reel with the given id by calling the repository's incrementView. Its
 * result is returned with no extra checks.
 */
package tj.stud.gapzan.feature.reels.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository

class IncrementReelViewUseCase @Inject constructor(
    private val reelsRepository: ReelsRepository
) : UseCase<String, Unit> {

    override suspend operator fun invoke(parameters: String): AppResult<Unit> =
        reelsRepository.incrementView(parameters)
}
