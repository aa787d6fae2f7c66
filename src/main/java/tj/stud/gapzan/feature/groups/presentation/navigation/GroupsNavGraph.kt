/*
 * Registers the groups feature's list, create and detail destinations on a navigation graph and
 * wires each screen's callbacks to the shared NavHostController. The list and create destinations
 * share a "refresh_groups" boolean kept in the list entry's saved state. The list reloads its view
 * model whenever that flag becomes true.
 */
package tj.stud.gapzan.feature.groups.presentation.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.core.ui.navigation.popBackOrNavigate
import tj.stud.gapzan.core.ui.navigation.popBackOrNavigateToTab
import tj.stud.gapzan.core.ui.navigation.popCreateToList
import tj.stud.gapzan.feature.groups.presentation.screen.CreateGroupScreen
import tj.stud.gapzan.feature.groups.presentation.screen.GroupDetailScreen
import tj.stud.gapzan.feature.groups.presentation.screen.GroupsListScreen
import tj.stud.gapzan.feature.groups.presentation.viewmodel.GroupsListViewModel

fun NavGraphBuilder.groupsGraph(
    navController: NavHostController,
) {
    composable(GroupsRoutes.LIST) { entry ->
        val groupsListVm = hiltViewModel<GroupsListViewModel>(entry)
        val refreshFlag by entry.savedStateHandle
            .getStateFlow("refresh_groups", false)
            .collectAsStateWithLifecycle()

        // The flag is reset to false after the refresh because a StateFlow does not re-emit an
        // unchanged value, so a later true would otherwise never restart this effect.
        LaunchedEffect(refreshFlag) {
            if (refreshFlag) {
                groupsListVm.refresh()
                entry.savedStateHandle["refresh_groups"] = false
            }
        }
        // Remembering the lambdas, keyed on navController, keeps the callbacks stable across
        // recompositions.
        val onOpenSearch = remember(navController) {
            { navController.popBackOrNavigateToTab(MainTab.SEARCH.route) }
        }
        val onCreateGroup = remember(navController) {
            { navController.navigate(GroupsRoutes.CREATE) { launchSingleTop = true } }
        }
        val onOpenGroup = remember(navController) {
            { groupId: String -> navController.navigate(GroupsRoutes.detail(groupId)) }
        }
        GroupsListScreen(
            onOpenSearch = onOpenSearch,
            onCreateGroup = onCreateGroup,
            onOpenGroup = onOpenGroup,
            vm = groupsListVm
        )
    }
    composable(GroupsRoutes.CREATE) {
        // getBackStackEntry throws when LIST is not on the back stack, so null is kept in that
        // case. The lookup runs once per composition of this destination.
        val listEntry = remember {
            try {
                navController.getBackStackEntry(GroupsRoutes.LIST)
            } catch (_: Throwable) {
                null
            }
        }
        val onBack = remember(navController, listEntry) {
            { navController.popCreateToList(GroupsRoutes.LIST, "refresh_groups", listEntry) }
        }
        val onDone = remember(navController) {
            { navController.popBackOrNavigate(GroupsRoutes.LIST) }
        }
        // Finishing creation calls popCreateToList with the list entry and the refresh key, while
        // back goes to LIST through popBackOrNavigate.
        CreateGroupScreen(onCreated = onBack, onBack = onDone)
    }

    // The declared string argument fills the {groupId} placeholder of DETAIL.
    composable(
        route = GroupsRoutes.DETAIL,
        arguments = listOf(navArgument(GroupsRoutes.ARG_GROUP_ID) { type = NavType.StringType })
    ) {
        val onBack = remember(navController) {
            { navController.popBackOrNavigate(GroupsRoutes.LIST) }
        }
        GroupDetailScreen(onBack = onBack)
    }
}
