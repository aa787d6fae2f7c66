/*
 * Renders the social feed screen. It collects the view model's UI state with lifecycle awareness,
 * shows a loading, error, empty or content view, and wraps that view in a pull-to-refresh box
 * under a top bar that hosts a composable the caller supplies. Scrolling near the end of the list
 * triggers paging through a derived flag. A separate stream of one-shot events from the view model
 * is turned into the navigation callbacks the caller passes in. Deletion takes two steps: the
 * dialog appears while the state holds a pending post id, and its buttons call back into the view
 * model.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

import android.widget.Toast
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.feature.socialfeed.R
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedEvent
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedViewModel

@Composable
fun FeedScreen(
    onNavigateToCreatePost: () -> Unit,
    onNavigateToEditPost: (String) -> Unit,
    onNavigateToComments: (String) -> Unit,
    onNavigateToProfile: (String) -> Unit,
    storiesTopBarAction: @Composable () -> Unit = {},
    viewModel: FeedViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    val context = LocalContext.current
    // Both strings are resolved here because stringResource can only run during composition, not
    // inside the click lambda that shows the Toast.
    val composePlaceholder = stringResource(R.string.feed_compose_placeholder)
    val shareChooserTitle = stringResource(R.string.feed_share)

    // Request the next page once the last visible item is within 3 of the end
    val shouldLoadMore by remember {
        derivedStateOf {
            val lastVisibleIndex = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            // Example: with 20 posts and item 17 the last visible one, 17 >= 17 holds, so loading
            // starts if more pages exist and none is in flight; with no posts, 0 >= -3 always
            // holds.
            lastVisibleIndex >= uiState.posts.size - 3 && uiState.hasMore && !uiState.isLoadingMore
        }
    }
    // Because the effect is keyed on the boolean, it restarts only when the flag changes, so
    // loadMore runs once per false-to-true change rather than on every scroll frame.
    LaunchedEffect(shouldLoadMore) { if (shouldLoadMore) viewModel.loadMore() }

    // Keyed on Unit, the collector lives as long as the screen stays composed and maps each event
    // to the matching navigation callback.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                FeedEvent.NavigateToCreatePost -> onNavigateToCreatePost()
                is FeedEvent.NavigateToEditPost -> onNavigateToEditPost(event.postId)
                is FeedEvent.NavigateToComments -> onNavigateToComments(event.postId)
            }
        }
    }

    val postIdPendingDelete = uiState.postIdPendingDelete
    if (postIdPendingDelete != null) {
        AlertDialog(
            onDismissRequest = viewModel::dismissDeleteDialog,
            confirmButton = {
                TextButton(onClick = viewModel::confirmDeletePost) {
                    Text(text = "Удалить")
                }
            },
            dismissButton = {
                TextButton(onClick = viewModel::dismissDeleteDialog) {
                    Text(text = "Отмена")
                }
            },
            title = { Text(text = "Удалить публикацию?") },
            text = { Text(text = "Это действие нельзя отменить.") },
        )
    }

    Scaffold(
        topBar = { TopAppBar(title = { storiesTopBarAction() }) },
    ) { innerPadding ->
        PullToRefreshBox(
            isRefreshing = uiState.isRefreshing,
            onRefresh = viewModel::refresh,
            modifier = Modifier.fillMaxSize().padding(innerPadding),
        ) {
            // Branch order matters: an error replaces the list only when there are no posts, so a
            // failed refresh over loaded posts still shows the content.
            when {
                uiState.isLoading -> FeedLoadingState()
                uiState.errorMessage != null && uiState.posts.isEmpty() -> FeedErrorState(message = uiState.errorMessage, onRetry = viewModel::refresh)
                uiState.posts.isEmpty() -> FeedEmptyState()
                else -> FeedContent(
                    state = uiState,
                    listState = listState,
                    onFabCompose = {
                        Toast.makeText(context, composePlaceholder, Toast.LENGTH_SHORT).show()
                    },
                    viewModel = viewModel,
                    onNavigateToProfile = onNavigateToProfile,
                    context = context,
                    shareChooserTitle = shareChooserTitle,
                )
            }
        }
    }
}
