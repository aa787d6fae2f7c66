/*
 * Toggles a reel's like by passing the reel id and the caller's current like state to the
 * repository. The Reel result comes back unchanged.
 */
package tj.stud.gapzan.feature.reels.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository

class ToggleReelLikeUseCase @Inject constructor(
    private val reelsRepository: ReelsRepository
) : UseCase<ToggleReelLikeUseCase.Params, Reel> {

    override suspend operator fun invoke(parameters: Params): AppResult<Reel> =
        reelsRepository.toggleLike(parameters.reelId, parameters.currentlyLiked)

    /**
     * currentlyLiked comes from the caller, and this use case never reads the like state itself. A
     * stale value is passed on as it is.
     */
    data class Params(
        val reelId: String,
        val currentlyLiked: Boolean
    )
}
