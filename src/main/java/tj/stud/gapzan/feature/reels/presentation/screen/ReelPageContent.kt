/*
 * Renders one page of the endless reels pager. The virtual page number is taken modulo the list
 * size to pick a reel. The page counts as active only when the pager's current page equals that
 * virtual number. Click handlers are remembered per view model and reel, so TikTokReelPage gets
 * stable lambdas across recompositions. Follow state for the reel's author is read from the view
 * model.
 */
package tj.stud.gapzan.feature.reels.presentation.screen

import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import kotlin.text.isNotBlank
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.presentation.viewmodel.ReelsViewModel

private class ReelPageContent(
    private val reels: List<Reel>,
    private val pagerState: PagerState,
    private val viewModel: ReelsViewModel,
    private val likeLabel: String,
    private val viewsLabel: String,
    private val commentsLabel: String,
    private val shareLabel: String,
    private val onNavigateToProfile: (String) -> Unit,
) {
    @Composable
    operator fun PagerScope.invoke(virtualPage: Int) {
        // The reels list must not be empty, because mod by zero throws; for example, with 3 reels,
        // virtual page 7 shows reels[1].
        val reel = reels[virtualPage.mod(reels.size)]
        // Compares virtual pages rather than reel indexes, so only the page on screen is active
        // even when the same reel repeats.
        val isCurrentPage = pagerState.currentPage == virtualPage
        val isOwnReel = viewModel.isOwnReel(reel)
        val onLike = remember(viewModel, reel) {
            { viewModel.onLikeClick(reel.id) }
        }
        val onComment = remember(viewModel, reel) {
            { viewModel.onCommentClick(reel.id) }
        }
        val onShare = remember(viewModel, reel) {
            { viewModel.onShareClick(reel) }
        }
        val onEdit = remember(viewModel, reel) {
            { viewModel.onEditReelClick(reel.id) }
        }
        val onDelete = remember(viewModel, reel) {
            { viewModel.onDeleteReelClick(reel.id) }
        }
        // Blank author ids are dropped, so a reel without an author never triggers profile
        // navigation.
        val onProfile = remember(onNavigateToProfile) {
            { authorId: String ->
                if (authorId.isNotBlank()) onNavigateToProfile(authorId)
            }
        }
        val showFollowBadge = viewModel.showFollowBadge(reel.authorId)
        val isFollowLoading = viewModel.isFollowLoading(reel.authorId)
        val onFollow = remember(viewModel) { viewModel::followAuthor }

        TikTokReelPage(
            reel = reel,
            isActive = isCurrentPage,
            isOwnReel = isOwnReel,
            commentCount = reel.commentCount,
            likeLabel = likeLabel,
            viewsLabel = viewsLabel,
            commentsLabel = commentsLabel,
            shareLabel = shareLabel,
            onLikeClick = onLike,
            onCommentClick = onComment,
            onShareClick = onShare,
            onEditClick = onEdit,
            onDeleteClick = onDelete,
            onAuthorClick = onProfile,
            showFollowBadge = showFollowBadge,
            isFollowLoading = isFollowLoading,
            onFollowClick = onFollow,
        )
    }
}
