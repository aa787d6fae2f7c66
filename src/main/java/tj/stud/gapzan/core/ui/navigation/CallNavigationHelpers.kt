/*
 * Decides whether an incoming call would interrupt a different call the user is already on, and
 * unwinds call screens from the back stack. Both read the route of the current destination by
 * prefix.
 */
package tj.stud.gapzan.core.ui.navigation

import androidx.navigation.NavHostController

/**
 * True only when the route is an active, outgoing, incoming or conference_outgoing call screen
 * whose callId argument differs from the incoming one; a blank incoming id never counts as a
 * match.
 */
fun isOnDifferentActiveCall(navController: NavHostController, incomingCallId: String): Boolean {
    val route = navController.currentDestination?.route.orEmpty()
    val inCallGraph = route.startsWith("videocalls/") || route.startsWith("audiocalls/")
    if (!inCallGraph) return false
    val sameCall =
        incomingCallId.isNotBlank() &&
            navController.currentBackStackEntry?.arguments?.getString("callId") == incomingCallId
    if (sameCall) return false
    return route.contains("/active/") || route.contains("/outgoing") ||
            route.contains("/incoming") || route.contains("/conference_outgoing")
}

fun NavHostController.popCallScreens(prefix: String) {
    // Caps the loop at 8 pops; it also stops when the route loses the prefix or a pop fails.
    var safety = 0
    while (safety < 8) {
        val route = currentDestination?.route
        if (route?.startsWith(prefix) != true) break
        if (!popBackStack()) break
        safety++
    }
}

fun NavHostController.popAudioCallScreens() = popCallScreens("audiocalls/")
fun popVideoCallScreens(navController: NavHostController) = navController.popCallScreens("videocalls/")
