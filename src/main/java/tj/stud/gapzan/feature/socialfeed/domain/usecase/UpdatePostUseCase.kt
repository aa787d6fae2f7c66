/*
 * Checks that an edited post is not empty before handing the UpdatePostRequest to the feed
 * repository. It returns a Validation error itself, or whatever AppResult the repository gives
 * back.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.socialfeed.domain.model.Post
import tj.stud.gapzan.feature.socialfeed.domain.model.UpdatePostRequest
import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository

class UpdatePostUseCase @Inject constructor(
    private val feedRepository: FeedRepository
) : UseCase<UpdatePostRequest, Post> {
    override suspend fun invoke(parameters: UpdatePostRequest): AppResult<Post> {
        // The post counts as empty only when content is blank and imageUrl is null. Content "  "
        // with an image passes, while "  " with no image fails on the field "content" and the
        // repository is never called.
        if (parameters.content.isBlank() && parameters.imageUrl == null) {
            return AppResult.Error(AppException.Validation("content", "Post cannot be empty"))
        }
        return feedRepository.updatePost(parameters)
    }
}
