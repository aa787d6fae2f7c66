/*
 * Checks and forwards a new comment. Blank content is rejected here with a Validation error on the
 * content field. Otherwise the trimmed text, the caller-chosen comment id and the visibility flag
 * go to FeedRepository.addComment.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.socialfeed.domain.model.Comment
import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository

class AddCommentUseCase
    @Inject
    constructor(
        private val feedRepository: FeedRepository,
    ) : UseCase<AddCommentUseCase.Params, Comment> {
        data class Params(
            val postId: String,
            val content: String,
            val commentId: String,
            val visible: Boolean = true,
        )

        override suspend operator fun invoke(parameters: Params): AppResult<tj.stud.gapzan.feature.socialfeed.domain.model.Comment> {
            /**
             * isBlank is true for both empty and whitespace-only text such as "   ", so the
             * repository never receives either.
             */
            if (parameters.content.isBlank()) {
                return AppResult.Error(
                    AppException.Validation(field = "content", message = "Comment cannot be empty"),
                )
            }
            /**
             * Trimming happens after the blank check, so "  hi " is passed on as "hi".
             */
            return feedRepository.addComment(parameters.postId, parameters.content.trim(), parameters.commentId, parameters.visible)
        }
    }
