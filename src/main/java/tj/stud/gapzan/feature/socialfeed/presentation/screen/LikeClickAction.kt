/*
 * Binds a feed view model and one post into a no-argument callback that hands the whole post to
 * the like handler.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

import tj.stud.gapzan.feature.socialfeed.domain.model.Post
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedViewModel

internal class LikeClickAction(
    private val viewModel: FeedViewModel,
    private val post: Post,
) : () -> Unit {
    override fun invoke() {
        viewModel.onLikeClick(post)
    }
}
