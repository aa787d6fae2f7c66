/*
 * Registers the list, create and detail job destinations and wires their screen callbacks to the
 * shared NavHostController. After a save, the create screen calls popCreateToList with the list
 * route and a flag key, and the list watches that key in its own entry's saved state to reload.
 * Back on list and detail passes the search tab as the fallback, and contacting a poster is left
 * to the caller.
 */
package tj.stud.gapzan.feature.jobs.presentation.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.core.ui.navigation.popBackOrNavigate
import tj.stud.gapzan.core.ui.navigation.popBackOrNavigateToTab
import tj.stud.gapzan.core.ui.navigation.popCreateToList
import tj.stud.gapzan.feature.jobs.presentation.screen.CreateJobScreen
import tj.stud.gapzan.feature.jobs.presentation.screen.JobDetailScreen
import tj.stud.gapzan.feature.jobs.presentation.screen.JobsListScreen
import tj.stud.gapzan.feature.jobs.presentation.viewmodel.JobsListViewModel

fun NavGraphBuilder.jobsGraph(
    navController: NavHostController,
    onContactPoster: (String) -> Unit,
) {
    composable(JobsRoutes.LIST) { listBackStackEntry ->
        val viewModel: JobsListViewModel = hiltViewModel<JobsListViewModel>(listBackStackEntry)
        // The "refresh_jobs" key read from this handle must equal the one the create destination
        // passes to popCreateToList.
        val savedStateHandle = listBackStackEntry.savedStateHandle
        // Set by the create screen when it pops back after saving a job.
        val refreshFlow = savedStateHandle.getStateFlow("refresh_jobs", false)
        val shouldRefresh by refreshFlow.collectAsStateWithLifecycle()
        LaunchedEffect(shouldRefresh) {
            if (shouldRefresh) {
                // Resetting first makes the next true a real change. If the flag stayed true, a
                // later save would write the same value, the flow would not emit, and no refresh
                // would run.
                savedStateHandle["refresh_jobs"] = false
                viewModel.refresh()
            }
        }
        JobsListScreen(
            viewModel = viewModel,
            onBack = { navController.popBackOrNavigateToTab(fallbackRoute = MainTab.SEARCH.route) },
            onNavigateToCreate = { navController.navigate(JobsRoutes.CREATE) { launchSingleTop = true } },
            onNavigateToDetail = { id -> navController.navigate(JobsRoutes.detail(id)) },
        )
    }
    composable(JobsRoutes.CREATE) {
        CreateJobScreen(
            onCreated = { navController.popCreateToList(JobsRoutes.LIST, "refresh_jobs") },
            onBack = { navController.popBackOrNavigate(JobsRoutes.LIST) },
        )
    }
    composable(
        route = JobsRoutes.DETAIL,
        arguments = listOf(navArgument(JobsRoutes.ARG_JOB_ID) { type = NavType.StringType }),
    ) {
        JobDetailScreen(
            onBack = { navController.popBackOrNavigateToTab(fallbackRoute = MainTab.SEARCH.route) },
            onContactPoster = onContactPoster,
        )
    }
}
