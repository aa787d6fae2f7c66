/*
 * Fetches the comments of the reel named by the string parameter by calling the repository
 * directly. Nothing is filtered or validated here, so the repository's result is returned as is.
 */
package tj.stud.gapzan.feature.reels.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.reels.domain.model.ReelComment
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository

class GetReelCommentsUseCase @Inject constructor(
    private val reelsRepository: ReelsRepository
) : UseCase<String, List<ReelComment>> {

    override suspend operator fun invoke(parameters: String): AppResult<List<ReelComment>> =
        reelsRepository.getReelComments(parameters)
}
