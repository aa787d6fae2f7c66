/*
 * Rejects empty posts, then hands the request unchanged to FeedRepository.createPost.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.socialfeed.domain.model.CreatePostRequest
import tj.stud.gapzan.feature.socialfeed.domain.model.Post
import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository

class CreatePostUseCase
    @Inject
    constructor(
        private val feedRepository: FeedRepository,
    ) : UseCase<CreatePostRequest, Post> {
        override suspend operator fun invoke(parameters: CreatePostRequest): AppResult<tj.stud.gapzan.feature.socialfeed.domain.model.Post> {
            // A post counts as empty only when the text is blank and there is no image URL. An
            // image with blank text passes, and so does text without an image. Unlike
            // AddCommentUseCase, content is not trimmed.
            if (parameters.content.isBlank() && parameters.imageUrl == null) {
                return AppResult.Error(
                    AppException.Validation(field = "content", message = "Post cannot be empty"),
                )
            }
            return feedRepository.createPost(parameters)
        }
    }
