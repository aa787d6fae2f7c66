/*
 * Adds four destinations to the nav graph: the home feed, plus the create, edit and comments
 * screens reached from it. Each screen reports navigation through callbacks, and this graph turns
 * those callbacks into NavHostController calls. The home entry owns the feed view model and
 * watches a "refresh_feed" flag in its SavedStateHandle. On success, create and edit call
 * popCreateToList with the home route and that same key. The home entry reloads the feed when the
 * flag turns true.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.core.ui.navigation.popCreateToList
import tj.stud.gapzan.feature.socialfeed.presentation.screen.CommentsScreen
import tj.stud.gapzan.feature.socialfeed.presentation.screen.CreatePostScreen
import tj.stud.gapzan.feature.socialfeed.presentation.screen.EditPostScreen
import tj.stud.gapzan.feature.socialfeed.presentation.screen.FeedScreen
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedViewModel

/**
 * The home tab and the post screens it opens. storiesBar draws the stories action in the feed's
 * top bar and gets the home entry, whose saved state carries the stories refresh flag.
 */
fun NavGraphBuilder.feedGraph(
    navController: NavHostController,
    onNavigateToUserProfile: (String) -> Unit,
    storiesBar: @Composable (NavBackStackEntry) -> Unit,
) {
    // hiltViewModel(backStackEntry) scopes FeedViewModel to this entry, so the feed's state lasts
    // as long as the home entry stays on the back stack. That same instance is handed to
    // FeedScreen.
    composable(MainTab.HOME.route) { backStackEntry ->
        val viewModel: FeedViewModel = hiltViewModel(backStackEntry)
        // Set by the create and edit screens when they pop back after saving.
        val shouldRefresh by backStackEntry.savedStateHandle
            .getStateFlow("refresh_feed", false)
            .collectAsStateWithLifecycle()
        // The effect restarts whenever the flag changes. Writing false after the refresh lets the
        // next save register as a new change. For example, false to true runs refresh and writes
        // false, which restarts the effect with false and does nothing.
        LaunchedEffect(shouldRefresh) {
            if (shouldRefresh) {
                viewModel.refresh()
                backStackEntry.savedStateHandle["refresh_feed"] = false
            }
        }
        FeedScreen(
            onNavigateToCreatePost = { navController.navigate(FeedRoutes.CREATE_POST) },
            onNavigateToEditPost = { postId -> navController.navigate(FeedRoutes.editPost(postId)) },
            onNavigateToComments = { postId -> navController.navigate(FeedRoutes.comments(postId)) },
            onNavigateToProfile = onNavigateToUserProfile,
            storiesTopBarAction = { storiesBar(backStackEntry) },
            viewModel = viewModel,
        )
    }

    // Back only pops the current entry and leaves the refresh flag alone. Only a successful
    // publish goes through popCreateToList.
    composable(FeedRoutes.CREATE_POST) {
        CreatePostScreen(
            onPublished = { navController.popCreateToList(MainTab.HOME.route, "refresh_feed") },
            onBack = { navController.popBackStack() },
        )
    }

    // Edit and comments declare the post id as a string argument named by FeedRoutes.ARG_POST_ID.
    // The screens here receive only callbacks, not the id.
    composable(
        route = FeedRoutes.EDIT_POST,
        arguments = listOf(navArgument(FeedRoutes.ARG_POST_ID) { type = NavType.StringType })
    ) {
        EditPostScreen(
            onSaved = { navController.popCreateToList(MainTab.HOME.route, "refresh_feed") },
            onBack = { navController.popBackStack() },
        )
    }

    composable(
        route = FeedRoutes.COMMENTS,
        arguments = listOf(navArgument(FeedRoutes.ARG_POST_ID) { type = NavType.StringType })
    ) {
        // Comments open profiles through the same callback the feed uses. Leaving this screen pops
        // back without setting the refresh flag.
        CommentsScreen(
            onBack = { navController.popBackStack() },
            onNavigateToProfile = onNavigateToUserProfile,
        )
    }
}
