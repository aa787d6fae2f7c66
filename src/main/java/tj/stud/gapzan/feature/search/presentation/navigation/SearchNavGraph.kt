/*
 * Registers the search feature's two navigation destinations: the main search tab and a list of
 * users for one interest. Click callbacks from the caller are passed straight to the screens, so
 * what happens on a user, message, discover item, group or university click is decided outside
 * this graph. Only the back action uses navController directly.
 */
package tj.stud.gapzan.feature.search.presentation.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.feature.search.domain.model.SearchResultItem
import tj.stud.gapzan.feature.search.presentation.screen.InterestUsersScreen
import tj.stud.gapzan.feature.search.presentation.screen.SearchScreen

/**
 * Every callback except onUserClick defaults to a no-op, so a caller that omits one gets clicks
 * that do nothing.
 */
fun NavGraphBuilder.searchGraph(
    navController: NavHostController,
    onUserClick: (String) -> Unit,
    onMessageClick: (String) -> Unit = {},
    onDiscoverItemClick: (SearchResultItem) -> Unit = {},
    onGroupsClick: () -> Unit = {},
    onUniversityClick: () -> Unit = {},
    onInterestClick: (String) -> Unit = {},
) {
    composable(MainTab.SEARCH.route) {
        SearchScreen(
            onUserClick = onUserClick,
            onMessageClick = onMessageClick,
            onDiscoverItemClick = onDiscoverItemClick,
            onGroupsClick = onGroupsClick,
            onUniversityClick = onUniversityClick,
            onInterestClick = onInterestClick,
        )
    }
    // The route's {interestSlug} placeholder is declared as a string argument, but the slug is not
    // passed to InterestUsersScreen as a parameter here.
    composable(
        route = SearchRoutes.INTEREST_USERS,
        arguments = listOf(navArgument(SearchRoutes.ARG_INTEREST_SLUG) { type = NavType.StringType }),
    ) {
        // Back pops this destination off the controller's stack and returns to whichever screen
        // opened it.
        InterestUsersScreen(
            onBack = { navController.popBackStack() },
            onUserClick = onUserClick,
            onMessageClick = onMessageClick,
        )
    }
}
