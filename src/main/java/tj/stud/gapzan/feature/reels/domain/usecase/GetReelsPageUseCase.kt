/*
 * Requests one page of reels from the repository, passing an optional cursor reel id and a page
 * size through unchanged.
 */
package tj.stud.gapzan.feature.reels.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.reels.domain.model.ReelsPage
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository

class GetReelsPageUseCase @Inject constructor(
    private val reelsRepository: ReelsRepository
) : UseCase<GetReelsPageUseCase.Params, ReelsPage> {

    override suspend operator fun invoke(parameters: Params): AppResult<ReelsPage> =
        reelsRepository.getReelsPage(parameters.cursorReelId, parameters.pageSize)

    /**
     * Callers can build Params() with no arguments, which gives a null cursor and a page size of
     * 10.
     */
    data class Params(
        val cursorReelId: String? = null,
        val pageSize: Int = 10
    )
}
