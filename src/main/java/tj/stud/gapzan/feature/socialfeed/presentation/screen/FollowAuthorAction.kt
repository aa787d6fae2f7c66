package tj.stud.gapzan.feature.socialfeed.presentation.screen

import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedViewModel

/**
 * Forwards authorId unchanged, so one instance serves every author.
 */
private class FollowAuthorAction(
    private val viewModel: FeedViewModel,
) : (String) -> Unit {
    override fun invoke(authorId: String) = viewModel.followAuthor(authorId)
}
