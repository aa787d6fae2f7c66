package tj.stud.gapzan.core.ui.navigation

import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

/**
 * Returns from a sub-screen to the main tab bar; falls back to [fallbackRoute] when the
 * stack cannot pop.
 */
fun NavHostController.popBackOrNavigateToTab(fallbackRoute: String) {
    if (!popBackStack()) {
        navigate(fallbackRoute) {
            // The start destination stays on the stack; restoreState brings back state saved for
            // that route.
            popUpTo(graph.startDestinationId) { inclusive = false }
            launchSingleTop = true
            restoreState = true
        }
    }
}

/**
 * Returns from create/edit flows to the previous list, flagging [refreshKey] as true.
 * Sets the key on the caller-provided list entry; if that throws, falls back to an explicit
 * backstack lookup of [listRoute], and if that throws too, to the previous entry.
 */
fun NavHostController.popCreateToList(
    listRoute: String,
    refreshKey: String,
    listBackStackEntry: NavBackStackEntry? = null,
) {
    // A null entry throws here, so the lookup of [listRoute] runs; getBackStackEntry throws when
    // the route is absent, which hands over to the previous entry.
    runCatching { checkNotNull(listBackStackEntry).savedStateHandle[refreshKey] = true }
        .recoverCatching { getBackStackEntry(listRoute).savedStateHandle[refreshKey] = true }
        .recoverCatching { previousBackStackEntry?.savedStateHandle?.set(refreshKey, true) }

    // The flag is set before popping, while the list entry is still reachable.
    if (!popBackStack()) {
        navigate(listRoute) { launchSingleTop = true }
    }
}

/**
 * Pops back when possible; otherwise opens [route] keeping the current stack.
 */
fun NavHostController.popBackOrNavigate(route: String) {
    if (!popBackStack()) {
        navigate(route) { launchSingleTop = true }
    }
}
