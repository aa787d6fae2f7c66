/*
 * Draws the social feed's four screen states: the loaded list, the empty list, a first-page error
 * and a loading spinner. FeedContent takes its FeedUiState from the caller, while FeedEmptyState
 * collects the state from the view model itself. Both start their LazyColumn with the same
 * composer bar under the key "publish_bar". Every tap is handed to FeedViewModel, either by a
 * method reference or through an action object built from the view model and, for card actions,
 * the post.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.feature.socialfeed.R
import tj.stud.gapzan.feature.socialfeed.presentation.components.FeedPublishBar
import tj.stud.gapzan.feature.socialfeed.presentation.components.PostCard
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedUiState
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedViewModel

/**
 * The loaded feed: the composer bar, one card per post and, while more pages exist, a load-more
 * button. The floating button calls onFabCompose.
 */
@Composable
fun FeedContent(
    state: FeedUiState,
    listState: LazyListState,
    onFabCompose: () -> Unit,
    viewModel: FeedViewModel,
    onNavigateToProfile: (String) -> Unit,
    context: Context,
    shareChooserTitle: String,
) {
    // Forwards whatever author id a card passes, so one instance serves every card.
    val onFollowClick = remember(viewModel) { FollowAuthorAction(viewModel) }
    // The Box stacks the floating button over the full-size list, so the button stays at the
    // bottom end while cards scroll beneath it.
    Box(modifier = Modifier.fillMaxSize()) {
        // The caller owns listState, so the scroll position lives outside this composable and is
        // kept across recompositions.
        LazyColumn(state = listState, modifier = Modifier.fillMaxSize()) {
            // Keys must be unique across the whole list, so a post whose id were "publish_bar" or
            // "load_more" would clash with these fixed items.
            item(key = "publish_bar") { FeedComposerBar(state = state, viewModel = viewModel) }
            // Keying by id keeps each card's remembered state with its post when posts are
            // inserted or a page is appended. Two posts may not share an id.
            items(state.posts, key = { it.id }) { post ->
                // The actions capture this post, so a changed post gets new ones on recomposition.
                PostCard(
                    post = post,
                    currentUserId = state.currentUserId,
                    onLikeClick = LikeClickAction(viewModel, post),
                    onCommentClick = CommentClickAction(viewModel, post),
                    onShareClick = ShareAction(context, shareChooserTitle, post),
                    onBookmarkClick = BookmarkClickAction(viewModel, post),
                    onAuthorClick = onNavigateToProfile,
                    onFollowClick = onFollowClick,
                    showFollowBadge = viewModel.showFollowBadge(post.authorId),
                    isFollowLoading = viewModel.isFollowLoading(post.authorId),
                    onEditClick = EditPostClickAction(viewModel, post),
                    onDeleteClick = DeletePostClickAction(viewModel, post),
                )
            }
            // When hasMore is false the list ends after the last post and no load-more item is
            // emitted.
            if (state.hasMore) {
                // LoadMoreButton(viewModel) yields a value that is then called with this item
                // scope as its argument.
                item(key = "load_more") { LoadMoreButton(viewModel)(this) }
            }
        }
        FloatingActionButton(
            onClick = onFabCompose,
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .padding(16.dp),
        ) {
            Icon(Icons.Filled.Edit, contentDescription = stringResource(R.string.feed_create_post))
        }
    }
}

/**
 * Shown when the feed has no posts. It scrolls, so the pull-to-refresh box around it still takes
 * a pull, and keeps the composer bar so a first post can be written.
 */
@Composable
fun FeedEmptyState(viewModel: FeedViewModel = hiltViewModel()) {
    // Collection pauses while the lifecycle is below STARTED. The view model comes from Hilt
    // unless the caller passes one.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // The bar gets the current snapshot of the state, the same kind of value FeedContent
        // receives as a parameter.
        item(key = "publish_bar") { FeedComposerBar(state = uiState.value, viewModel = viewModel) }
        // Unlike the bar, FeedEmptyStateText receives the State holder itself, not its value, and
        // the result is called with this item scope.
        item(key = "empty") { FeedEmptyStateText(uiState)(this) }
    }
}

/**
 * Shown when the first page failed. onRetry reloads the feed.
 */
@Composable
fun FeedErrorState(message: String?, onRetry: () -> Unit) {
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A null message becomes an empty string, which leaves only the retry button
                // visible.
                Text(
                    text = message.orEmpty(),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
                TextButton(onClick = onRetry) { Text(stringResource(R.string.feed_refresh)) }
            }
        }
    }
}

@Composable
fun FeedLoadingState() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}

/**
 * Both the bar and its photo icon open the composer.
 */
@Composable
private fun FeedComposerBar(state: FeedUiState, viewModel: FeedViewModel) {
    // The user's display name serves as the photo's content description, and it is null when
    // FeedUiState has none.
    FeedPublishBar(
        photoUrl = state.currentUserPhotoUrl,
        placeholder = stringResource(R.string.feed_compose_placeholder),
        photoContentDescription = state.currentUserDisplayName,
        onPublishClick = viewModel::onCreatePostClick,
        onPhotoClick = viewModel::onCreatePostClick,
    )
}
