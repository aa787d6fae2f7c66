/*
 * Registers the business promotion list, create and detail destinations on a navigation graph and
 * routes each screen's callbacks through the shared controller. The list and create destinations
 * coordinate through one saved-state key: create hands that key to popCreateToList on success, and
 * the list watches the same key in its own back stack entry's saved state, reloading once when it
 * turns true.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.navigation

import androidx.compose.runtime.LaunchedEffect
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
import tj.stud.gapzan.feature.businesspromotion.presentation.screen.CreatePromotionScreen
import tj.stud.gapzan.feature.businesspromotion.presentation.screen.PromotionDetailScreen
import tj.stud.gapzan.feature.businesspromotion.presentation.screen.PromotionListScreen
import tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel.PromotionListViewModel

fun NavGraphBuilder.businessPromotionGraph(
    navController: NavHostController,
    onContact: (String) -> Unit,
) {
    composable(route = BusinessPromotionRoutes.LIST) { entry ->
        val viewModel = hiltViewModel<PromotionListViewModel>(entry)
        // Set by the create screen when a new promotion has been saved
        val refreshSignal =
            entry.savedStateHandle
                .getStateFlow("refresh_promotions", false)
                .collectAsStateWithLifecycle()
        // Keyed on the flag value, so the effect restarts whenever the flag flips in either
        // direction.
        LaunchedEffect(refreshSignal.value) {
            if (refreshSignal.value) {
                viewModel.refresh()
                // Clearing the flag stops the list from reloading again on a later return without
                // a new save; the resulting restart with false does nothing.
                entry.savedStateHandle["refresh_promotions"] = false
            }
        }
        PromotionListScreen(
            onBack = {
                navController.popBackOrNavigateToTab(MainTab.SEARCH.route)
            },
            onCreate = {
                navController.navigate(BusinessPromotionRoutes.CREATE) {
                    // Repeated taps on create reuse the top create destination instead of stacking
                    // copies.
                    launchSingleTop = true
                }
            },
            onDetail = { navController.navigate(BusinessPromotionRoutes.detail(it)) },
            viewModel = viewModel,
        )
    }
    composable(route = BusinessPromotionRoutes.CREATE) {
        CreatePromotionScreen(
            onCreated = {
                navController.popCreateToList(
                    listRoute = BusinessPromotionRoutes.LIST,
                    refreshKey = "refresh_promotions",
                )
            },
            onBack = { navController.popBackOrNavigate(BusinessPromotionRoutes.LIST) },
        )
    }
    // The path segment produced by detail() fills the promotionId string argument.
    composable(
        route = BusinessPromotionRoutes.DETAIL,
        arguments = listOf(
            navArgument(BusinessPromotionRoutes.ARG_ID) { type = NavType.StringType },
        ),
    ) {
        PromotionDetailScreen(
            onBack = { navController.popBackOrNavigateToTab(MainTab.SEARCH.route) },
            onContact = onContact,
        )
    }
}
