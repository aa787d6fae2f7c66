/*
 * Passes a bookmark toggle for one post straight to the feed repository and returns the
 * repository's AppResult holding a Post. It adds no logic of its own. The post id and
 * currentlySaved flag are forwarded unchanged.
 */
package tj.stud.gapzan.feature.socialfeed.domain.usecase

import javax.inject.Inject

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.socialfeed.domain.model.Post
import tj.stud.gapzan.feature.socialfeed.domain.repository.FeedRepository

class ToggleBookmarkUseCase @Inject constructor(
    private val feedRepository: FeedRepository
) : UseCase<ToggleBookmarkUseCase.Params, Post> {

    /**
     * Bundles both inputs so the use case fits the single-parameter UseCase contract.
     */
    data class Params(
        val postId: String,
        val currentlySaved: Boolean
    )

    /**
     * Nothing is checked or caught here, so any failure comes only from the repository's
     * AppResult.
     */
    override suspend operator fun invoke(parameters: Params): AppResult<Post> =
        feedRepository.toggleBookmark(
            postId = parameters.postId,
            currentlySaved = parameters.currentlySaved
        )
}
