/*
 * Turns the view model's load-more request into a no-argument callback that a click handler can
 * use.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedViewModel

internal class LoadMoreAction(
    private val viewModel: FeedViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}
