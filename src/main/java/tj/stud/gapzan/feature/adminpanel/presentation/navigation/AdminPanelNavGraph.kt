/*
 * Registers the three admin-panel destinations on a nav graph and wires each screen's callbacks to
 * the shared NavHostController. Back pops the stack, and the dashboard's buttons push the users or
 * analytics routes. The moderation callback is passed straight through from the caller.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import tj.stud.gapzan.feature.adminpanel.presentation.screen.AdminAnalyticsScreen
import tj.stud.gapzan.feature.adminpanel.presentation.screen.AdminDashboardScreen
import tj.stud.gapzan.feature.adminpanel.presentation.screen.AdminUsersScreen

fun NavGraphBuilder.adminPanelGraph(
    navController: NavHostController,
    onOpenModeration: () -> Unit,
) {
    // The dashboard screen is registered under the HOME route.
    composable(AdminPanelRoutes.HOME) {
        AdminDashboardScreen(
            onBack = { navController.popBackStack() },
            onOpenUsers = { navController.navigate(AdminPanelRoutes.USERS) },
            onOpenAnalytics = { navController.navigate(AdminPanelRoutes.ANALYTICS) },
            onOpenModeration = onOpenModeration,
        )
    }
    composable(AdminPanelRoutes.USERS) {
        AdminUsersScreen(onBack = { navController.popBackStack() })
    }
    composable(AdminPanelRoutes.ANALYTICS) {
        AdminAnalyticsScreen(onBack = { navController.popBackStack() })
    }
}
