/*
 * Validates a new reel comment and then hands it to the reels repository. The caller gets either a
 * validation error or whatever result the repository produces.
 */
package tj.stud.gapzan.feature.reels.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.reels.domain.model.ReelComment
import tj.stud.gapzan.feature.reels.domain.repository.ReelsRepository

class AddReelCommentUseCase @Inject constructor(
    private val reelsRepository: ReelsRepository
) : UseCase<AddReelCommentUseCase.Params, ReelComment> {

    override suspend operator fun invoke(parameters: Params): AppResult<ReelComment> {
        // isBlank rejects empty and whitespace-only text, such as "   ", before the repository is
        // called.
        if (parameters.content.isBlank()) {
            return AppResult.Error(AppException.Validation("content", "Comment cannot be empty"))
        }
        return reelsRepository.addReelComment(
            parameters.reelId,
            parameters.content,
            parameters.commentId,
            parameters.visible
        )
    }

    /**
     * The caller supplies commentId; this class does not generate it. visible defaults to true
     * when it is omitted.
     */
    data class Params(
        val reelId: String,
        val content: String,
        val commentId: String,
        val visible: Boolean = true
    )
}
