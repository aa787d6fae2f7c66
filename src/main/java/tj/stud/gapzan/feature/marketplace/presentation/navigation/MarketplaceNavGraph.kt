/*
 * Registers the marketplace list, create and detail screens on a navigation graph. The list entry
 * watches a saved-state boolean under "refresh_marketplace", and the create screen's success
 * callback hands that same key and the list route to popCreateToList. The caller supplies
 * message-seller handling, and the detail screen uses it as given.
 */
package tj.stud.gapzan.feature.marketplace.presentation.navigation

import androidx.compose.runtime.LaunchedEffect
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
import tj.stud.gapzan.feature.marketplace.presentation.screen.CreateListingScreen
import tj.stud.gapzan.feature.marketplace.presentation.screen.ListingDetailScreen
import tj.stud.gapzan.feature.marketplace.presentation.screen.MarketplaceListScreen
import tj.stud.gapzan.feature.marketplace.presentation.viewmodel.MarketplaceListViewModel

fun NavGraphBuilder.marketplaceGraph(
    navController: NavHostController,
    onMessageSeller: (listingId: String) -> Unit,
) {
    composable(MarketplaceRoutes.LIST) { entry ->
        val viewModel = hiltViewModel<MarketplaceListViewModel>(entry)
        val refreshFlag = entry.savedStateHandle
            .getStateFlow("refresh_marketplace", false)
            .collectAsStateWithLifecycle()

        // The create screen sets this flag on the list entry when a listing was added.
        LaunchedEffect(refreshFlag.value) {
            if (refreshFlag.value) {
                // The flag is cleared before refreshing so the next true value changes the effect
                // key again; left true, a later signal would not relaunch the effect.
                entry.savedStateHandle["refresh_marketplace"] = false
                viewModel.refresh()
            }
        }

        MarketplaceListScreen(
            onBack = { navController.popBackOrNavigateToTab(MainTab.SEARCH.route) },
            onNavigateToCreate = {
                navController.navigate(MarketplaceRoutes.CREATE) {
                    // Stops a second create screen from being stacked when the button is tapped
                    // twice quickly.
                    launchSingleTop = true
                }
            },
            onNavigateToDetail = { id -> navController.navigate(MarketplaceRoutes.detail(id)) },
            viewModel = viewModel,
        )
    }
    composable(MarketplaceRoutes.CREATE) {
        CreateListingScreen(
            onCreated = {
                navController.popCreateToList(
                    listRoute = MarketplaceRoutes.LIST,
                    refreshKey = "refresh_marketplace",
                )
            },
            onBack = { navController.popBackOrNavigate(MarketplaceRoutes.LIST) },
        )
    }
    composable(
        route = MarketplaceRoutes.DETAIL,
        arguments = listOf(
            navArgument(MarketplaceRoutes.ARG_LISTING_ID) { type = NavType.StringType },
        ),
    ) {
        ListingDetailScreen(
            onBack = { navController.popBackOrNavigateToTab(MainTab.SEARCH.route) },
            onMessageSeller = onMessageSeller,
        )
    }
}
