/*
 * Registers the list, create and detail destinations for events in a navigation graph. The list
 * screen watches a boolean flag in its own back-stack entry's saved state and reloads its view
 * model when the flag turns true. The create screen's success callback passes the list route and
 * the same key to popCreateToList. Every callback is wrapped in remember keyed on navController,
 * so recompositions reuse the same lambda.
 */
package tj.stud.gapzan.feature.events.presentation.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.core.ui.navigation.popBackOrNavigate
import tj.stud.gapzan.core.ui.navigation.popBackOrNavigateToTab
import tj.stud.gapzan.core.ui.navigation.popCreateToList
import tj.stud.gapzan.feature.events.presentation.screen.CreateEventScreen
import tj.stud.gapzan.feature.events.presentation.screen.EventDetailScreen
import tj.stud.gapzan.feature.events.presentation.screen.EventsListScreen
import tj.stud.gapzan.feature.events.presentation.viewmodel.EventsListViewModel

fun NavGraphBuilder.eventsGraph(
    navController: NavHostController,
    onMessageHost: (String) -> Unit,
) {
    composable(EventsRoutes.LIST) { entry ->
        val viewModel: EventsListViewModel = hiltViewModel(entry)
        // Set by the create screen when it pops back after saving a new event.
        val shouldRefresh by entry.savedStateHandle
            .getStateFlow("refresh_events", false)
            .collectAsStateWithLifecycle()
        // The effect restarts only when shouldRefresh changes value.
        LaunchedEffect(shouldRefresh) {
            if (shouldRefresh) {
                viewModel.refresh()
                // Resetting to false re-arms the effect: without it, a later true would not change
                // the key, and no second refresh would run.
                entry.savedStateHandle["refresh_events"] = false
            }
        }

        EventsListScreen(
            onBack = remember(navController) {
                { navController.popBackOrNavigateToTab(MainTab.SEARCH.route) }
            },
            onNavigateToCreate = remember(navController) {
                { navController.navigate(EventsRoutes.CREATE) { launchSingleTop = true } }
            },
            onNavigateToDetail = remember(navController) {
                { id -> navController.navigate(EventsRoutes.detail(id)) }
            },
            viewModel = viewModel,
        )
    }

    composable(EventsRoutes.CREATE) {
        CreateEventScreen(
            onCreated = remember(navController) {
                { navController.popCreateToList(EventsRoutes.LIST, "refresh_events") }
            },
            onBack = remember(navController) {
                { navController.popBackOrNavigate(EventsRoutes.LIST) }
            },
        )
    }

    composable(
        route = EventsRoutes.DETAIL,
        arguments = listOf(navArgument(EventsRoutes.ARG_EVENT_ID) { type = NavType.StringType }),
    ) {
        EventDetailScreen(
            onBack = remember(navController) {
                { navController.popBackOrNavigateToTab(MainTab.SEARCH.route) }
            },
            onMessageHost = onMessageHost,
        )
    }
}
