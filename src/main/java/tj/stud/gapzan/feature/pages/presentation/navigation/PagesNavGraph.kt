/*
 * Wires the list, create and detail pages screens into the navigation graph and routes their
 * callbacks through shared navigation helpers. When a page is created, the create screen calls
 * popCreateToList with the list route and the "refresh_pages" key. The list entry watches that key
 * in its own saved state, reloads its view model when the key is true, and then sets it back to
 * false.
 */
package tj.stud.gapzan.feature.pages.presentation.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import kotlinx.coroutines.delay
import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.core.ui.navigation.popBackOrNavigate
import tj.stud.gapzan.core.ui.navigation.popBackOrNavigateToTab
import tj.stud.gapzan.core.ui.navigation.popCreateToList
import tj.stud.gapzan.feature.pages.presentation.screen.CreatePageScreen
import tj.stud.gapzan.feature.pages.presentation.screen.PageDetailScreen
import tj.stud.gapzan.feature.pages.presentation.screen.PagesListScreen
import tj.stud.gapzan.feature.pages.presentation.viewmodel.PagesListViewModel

fun NavGraphBuilder.pagesGraph(navController: NavHostController) {

    composable(PagesRoutes.LIST) { entry ->
        val vm = hiltViewModel<PagesListViewModel>(entry)

        // Listen for refresh_pages flag
        val shouldRefreshFlow = entry.savedStateHandle.getStateFlow("refresh_pages", false)
        val shouldRefresh by shouldRefreshFlow.collectAsStateWithLifecycle()

        // The effect restarts each time the value changes. For example, false then true then false
        // gives two launches but only one refresh, because the if skips the false case.
        LaunchedEffect(shouldRefresh) {
            if (shouldRefresh) {

                // Load latest pages
                vm.refresh()

                // Give layout a chance
                delay(40)

                // Clear the flag
                entry.savedStateHandle["refresh_pages"] = false
            }
        }

        PagesListScreen(
            onBack = {
                navController.popBackOrNavigateToTab(MainTab.SEARCH.route)
            },
            onNavigateToCreate = {
                navController.navigate(PagesRoutes.CREATE) {
                    // This stops a second create screen from stacking when create is already on
                    // top.
                    launchSingleTop = true
                }
            },
            onNavigateToDetail = { pageId ->
                navController.navigate(PagesRoutes.detail(pageId))
            },
            viewModel = vm
        )
    }

    composable(PagesRoutes.CREATE) {
        CreatePageScreen(
            onCreated = {
                // after creating page, go back to list and force refresh
                navController.popCreateToList(
                    PagesRoutes.LIST,
                    "refresh_pages"
                )
            },
            onBack = {
                navController.popBackOrNavigate(PagesRoutes.LIST)
            }
        )
    }

    composable(
        route = PagesRoutes.DETAIL,
        arguments = listOf(
            navArgument(PagesRoutes.ARG_PAGE_ID) { type = NavType.StringType }
        )
    ) {
        PageDetailScreen(
            onBack = {
                navController.popBackOrNavigateToTab(MainTab.SEARCH.route)
            }
        )
    }
}
