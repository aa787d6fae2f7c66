/*
 * Registers the reels feature's destinations in a navigation graph: the reels tab, the live feed,
 * going live, watching a stream, and editing and creating a reel. The reels tab keeps a
 * ReelsViewModel scoped to its own back stack entry and watches two saved-state keys. The edit and
 * create screens find that entry, set "refresh_reels" on it and then pop, so the tab reloads when
 * it is shown again. Create also passes the new reel straight to the tab's view model.
 */
package tj.stud.gapzan.feature.reels.presentation.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.presentation.screen.CreateReelScreen
import tj.stud.gapzan.feature.reels.presentation.screen.EditReelScreen
import tj.stud.gapzan.feature.reels.presentation.screen.GoLiveScreen
import tj.stud.gapzan.feature.reels.presentation.screen.LiveFeedScreen
import tj.stud.gapzan.feature.reels.presentation.screen.LiveWatchScreen
import tj.stud.gapzan.feature.reels.presentation.screen.ReelsScreen
import tj.stud.gapzan.feature.reels.presentation.viewmodel.LiveFeedViewModel
import tj.stud.gapzan.feature.reels.presentation.viewmodel.ReelsViewModel

fun NavGraphBuilder.reelsGraph(
    navController: NavHostController,
    onNavigateToProfile: (String) -> Unit = {}
) {
    composable(MainTab.REELS.route) { backStackEntry ->
        val viewModel: ReelsViewModel = hiltViewModel(backStackEntry)
        val savedState = backStackEntry.savedStateHandle
        val shouldRefresh by savedState.getStateFlow("refresh_reels", false).collectAsStateWithLifecycle()
        // Zero is the default and means no signal, so a tab entry counts only when a new positive
        // timestamp arrives. Writing the same value twice does not relaunch the effect below.
        val tabVisibleAt by savedState.getStateFlow("reels_tab_visible_at", 0L).collectAsStateWithLifecycle()

        LaunchedEffect(shouldRefresh) {
            if (shouldRefresh) {
                viewModel.loadInitial()
                // Clearing the flag after the reload matters because, if it stayed true, a later
                // write of true would not change the value and the effect would not run again.
                savedState["refresh_reels"] = false
            }
        }

        LaunchedEffect(tabVisibleAt) {
            if (tabVisibleAt > 0L) {
                viewModel.onTabEntered()
            }
        }

        ReelsScreen(
            onNavigateToCreate = {
                navController.navigate("reels/create")
            },
            onNavigateToEdit = { reelId ->
                navController.navigate(ReelsRoutes.edit(reelId))
            },
            onNavigateToLive = {
                navController.navigate("reels/live")
            },
            onNavigateToProfile = onNavigateToProfile,
            viewModel = viewModel,
        )
    }

    composable("reels/live") {
        val liveFeedVm: LiveFeedViewModel = hiltViewModel()
        // Keying on the view model and controller keeps the same lambda across recompositions. The
        // feed is released before navigating, so that order holds inside the lambda.
        val onGoLive = remember(liveFeedVm, navController) {
            {
                // Release the feed's resources before leaving for the go-live screen.
                liveFeedVm.releaseForGoLive()
                navController.navigate("reels/live/go")
            }
        }
        // The explicit () -> Unit type lets the lambda drop the Boolean that popBackStack returns.
        val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
        LiveFeedScreen(
            onGoLive,
            onBack
        )
    }

    composable("reels/live/go") {
        val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
        GoLiveScreen(
            onBack = onBack
        )
    }

    composable(
        route = "reels/live/watch/{streamId}",
        arguments = listOf(navArgument("streamId") { type = NavType.StringType })
    ) { _ ->
        val onBack = remember<() -> Unit>(navController) { { navController.popBackStack() } }
        // The streamId argument is declared so the route matches, but this block does not read it.
        LiveWatchScreen(onBack = onBack)
    }

    composable(
        route = "reels/edit/{reelId}",
        arguments = listOf(navArgument("reelId") { type = NavType.StringType })
    ) {
        // With no keys, the lookup runs once. If the reels route is not on the back stack,
        // getBackStackEntry throws, the result is null, and back then only pops without asking for
        // a refresh.
        val reelsBackStackEntry = remember {
            try { navController.getBackStackEntry(MainTab.REELS.route) }
            catch (e: Throwable) { null }
        }
        val onBack = remember<() -> Unit>(reelsBackStackEntry, navController) {
            {
                reelsBackStackEntry?.savedStateHandle?.set("refresh_reels", true)
                navController.popBackStack()
            }
        }
        // Cancel pops without setting the refresh flag, so the tab does not reload.
        val onCancel = remember<() -> Unit>(navController) { { navController.popBackStack() } }
        EditReelScreen(onNavigateBack = onBack, onCancel = onCancel)
    }

    composable("reels/create") {
        val reelsBackStackEntry = remember {
            try { navController.getBackStackEntry(MainTab.REELS.route) }
            catch (e: Throwable) { null }
        }
        // When the reels entry is missing, reelsVm is null and the new reel is only dropped by the
        // safe call.
        val reelsVm = reelsBackStackEntry?.let {
            hiltViewModel<ReelsViewModel>(it)
        }
        val onCreated = remember<(Reel) -> Unit>(reelsVm, reelsBackStackEntry, navController) {
            { reel: Reel ->
                reelsVm?.prependReel(reel)
                // The reel is prepended for immediate display, and the flag then makes the tab
                // call loadInitial again.
                reelsBackStackEntry?.savedStateHandle?.set("refresh_reels", true)
                navController.popBackStack()
            }
        }
        val onCancel = remember<() -> Unit>(navController) { { navController.popBackStack() } }
        CreateReelScreen(onPublished = onCreated, onBack = onCancel)
    }
}
