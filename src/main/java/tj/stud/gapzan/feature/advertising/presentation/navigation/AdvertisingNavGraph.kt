/*
 * Registers the list, create and detail ad destinations on a navigation graph and connects each
 * screen's callbacks to navController moves. After an ad is created, navigation returns to the
 * list with a refresh key. The list watches that key in its back-stack entry's saved state and
 * reloads once. Back from the list or the detail screen falls back to the search tab, and back
 * from the create screen falls back to the list.
 */
package tj.stud.gapzan.feature.advertising.presentation.navigation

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
import tj.stud.gapzan.feature.advertising.presentation.screen.AdDetailScreen
import tj.stud.gapzan.feature.advertising.presentation.screen.AdsListScreen
import tj.stud.gapzan.feature.advertising.presentation.screen.CreateAdScreen
import tj.stud.gapzan.feature.advertising.presentation.viewmodel.AdsListViewModel

fun NavGraphBuilder.advertisingGraph(navController: NavHostController) {
    composable(AdvertisingRoutes.LIST) { entry ->
        val viewModel = hiltViewModel<AdsListViewModel>(entry)
        // Set by the create screen when a new ad was posted
        val shouldRefresh by entry.savedStateHandle.getStateFlow("refresh_ads", false)
            .collectAsStateWithLifecycle()
        LaunchedEffect(shouldRefresh) {
            if (shouldRefresh) {
                viewModel.refresh()
                // Clearing the flag consumes it. The effect is keyed on the flag's value, so
                // without this reset a later true would not change the key and no refresh would
                // run.
                entry.savedStateHandle["refresh_ads"] = false
            }
        }
        AdsListScreen(
            onBack = {
                navController.popBackOrNavigateToTab(MainTab.SEARCH.route)
            },
            onCreateClick = {
                navController.navigate(AdvertisingRoutes.CREATE) { launchSingleTop = true }
            },
            onAdClick = { id ->
                navController.navigate(AdvertisingRoutes.detail(id))
            },
            viewModel = viewModel
        )
    }
    composable(AdvertisingRoutes.CREATE) {
        CreateAdScreen(
            onAdCreated = {
                navController.popCreateToList(
                    listRoute = AdvertisingRoutes.LIST,
                    refreshKey = "refresh_ads"
                )
            },
            onBack = {
                navController.popBackOrNavigate(AdvertisingRoutes.LIST)
            }
        )
    }
    composable(
        route = AdvertisingRoutes.DETAIL,
        arguments = listOf(navArgument(AdvertisingRoutes.ARG_AD_ID) { type = NavType.StringType })
    ) {
        AdDetailScreen(
            onBack = { navController.popBackOrNavigateToTab(MainTab.SEARCH.route) }
        )
    }
}
