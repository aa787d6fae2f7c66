/*
 * Passes a like toggle for one post to the feed repository and returns the repository's AppResult
 * holding a Post. It adds no checks of its own. The post id and currentlyLiked flag are forwarded
 * unchanged.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.socialfeed.domain.model.Post
import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository

class ToggleLikeUseCase @Inject constructor(
    private val feedRepository: FeedRepository
) : UseCase<ToggleLikeUseCase.Params, Post> {

    /**
     * Groups id and flag so the call fits the one-parameter UseCase interface.
     */
    data class Params(
        val postId: String,
        val currentlyLiked: Boolean
    )

    /**
     * Errors surface only through the returned AppResult; nothing is caught here.
     */
    override suspend operator fun invoke(parameters: Params): AppResult<Post> =
        feedRepository.toggleLike(
            postId = parameters.postId,
            currentlyLiked = parameters.currentlyLiked
        )
}
