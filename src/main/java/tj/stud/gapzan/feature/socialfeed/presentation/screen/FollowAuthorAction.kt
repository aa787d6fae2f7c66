/*
 * Turns the view model's follow call into a one-argument callback that takes the id of the author
 * to follow.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedViewModel

internal class FollowAuthorAction(
    private val viewModel: FeedViewModel,
) : (String) -> Unit {
    override fun invoke(authorId: String) = viewModel.followAuthor(authorId)
}
