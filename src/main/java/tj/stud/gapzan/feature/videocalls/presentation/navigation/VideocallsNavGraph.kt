/*
 * Registers the video-call destinations and routes incoming calls to them. The outgoing,
 * conference and incoming screens each receive a callback that swaps their own entry for the
 * active-call route, and every screen's finish callback goes through popVideoCallScreens. The
 * listener gets a view model scoped to the graph's back-stack entry and passes the host a handler.
 * For each incoming call id, that handler either ignores the call, hands it to a full-screen
 * launcher while the UI is not resumed, or opens the incoming route.
 */
package tj.stud.gapzan.feature.videocalls.presentation.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import tj.stud.gapzan.core.ui.navigation.isOnDifferentActiveCall
import tj.stud.gapzan.core.ui.navigation.popVideoCallScreens
import tj.stud.gapzan.feature.videocalls.presentation.VideoCallSessionCoordinator
import tj.stud.gapzan.feature.videocalls.presentation.screen.ActiveVideoCallScreen
import tj.stud.gapzan.feature.videocalls.presentation.screen.IncomingVideoCallScreen
import tj.stud.gapzan.feature.videocalls.presentation.screen.OutgoingConferenceVideoCallScreen
import tj.stud.gapzan.feature.videocalls.presentation.screen.OutgoingVideoCallScreen
import tj.stud.gapzan.feature.videocalls.presentation.screen.VideoCallIncomingHost
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.VideoCallIncomingHostViewModel

fun NavGraphBuilder.videocallsGraph(navController: NavHostController) {
    composable(
        "videocalls/outgoing/{otherUserId}",
        arguments = listOf(navArgument("otherUserId") { type = NavType.StringType }),
    ) {
        // Keyed on navController, so the screen gets the same lambda across recompositions for as
        // long as the controller is unchanged.
        val onCall = remember(navController) {
            { callId: String ->
                navController.navigate(VideocallsRoutes.active(callId)) {
                    // Removing the dialing entry inclusively means back from the active call does
                    // not return to it. launchSingleTop keeps a repeated navigate from stacking a
                    // second active entry on top.
                    popUpTo("videocalls/outgoing/{otherUserId}") { inclusive = true }
                    launchSingleTop = true
                }
                Unit
            }
        }
        val onBack = remember(navController) { { popVideoCallScreens(navController) } }
        OutgoingVideoCallScreen(onActive = onCall, onFinished = onBack)
    }
    composable(
        "videocalls/conference/{participantIds}",
        arguments = listOf(navArgument("participantIds") { type = NavType.StringType }),
    ) {
        val onCall = remember(navController) {
            { callId: String ->
                navController.navigate(VideocallsRoutes.active(callId)) {
                    // Same swap as the outgoing screen, so the conference setup screen is gone
                    // once the call is active.
                    popUpTo("videocalls/conference/{participantIds}") { inclusive = true }
                    launchSingleTop = true
                }
                Unit
            }
        }
        val onBack = remember(navController) { { popVideoCallScreens(navController) } }
        OutgoingConferenceVideoCallScreen(onActive = onCall, onFinished = onBack)
    }
    composable(
        "videocalls/incoming/{callId}",
        arguments = listOf(navArgument("callId") { type = NavType.StringType }),
    ) {
        val onCall = remember(navController) {
            { callId: String ->
                navController.navigate(VideocallsRoutes.active(callId)) {
                    // Answering removes the ringing entry, so the active screen replaces it in
                    // place.
                    popUpTo("videocalls/incoming/{callId}") { inclusive = true }
                    launchSingleTop = true
                }
                Unit
            }
        }
        val onBack = remember(navController) { { popVideoCallScreens(navController) } }
        IncomingVideoCallScreen(onActive = onCall, onFinished = onBack)
    }
    composable(
        "videocalls/active/{callId}",
        arguments = listOf(navArgument("callId") { type = NavType.StringType }),
    ) {
        val onBack = remember(navController) { { popVideoCallScreens(navController) } }
        // Minimizing pops only the top entry, while finishing clears every video-call screen
        // through popVideoCallScreens.
        val onPop = remember(navController) { { navController.popBackStack(); Unit } }
        ActiveVideoCallScreen(onFinished = onBack, onMinimized = onPop)
    }
}

@Composable
fun VideoCallsIncomingListener(
    navController: NavHostController,
    callCoordinator: VideoCallSessionCoordinator? = null,
    onLaunchFullScreenIncoming: ((callId: String, kind: String) -> Unit)? = null,
) {
    // Returns before the graph lookup while the back stack is empty, because getBackStackEntry
    // throws when no entry matches the id.
    if (navController.currentBackStackEntry == null) return

    val lifecycleOwner = LocalLifecycleOwner.current
    // Looked up once and kept, so the view model is tied to the navigation graph's entry rather
    // than to the current destination.
    val graphEntry = remember {
        navController.getBackStackEntry(navController.graph.id)
    }
    val viewModel: VideoCallIncomingHostViewModel =
        hiltViewModel(viewModelStoreOwner = graphEntry)
    val onNavigate = remember(callCoordinator, navController, lifecycleOwner, onLaunchFullScreenIncoming) {
        { callId: String ->
            val activeId = callCoordinator?.session?.value?.callId
            when {
                // Drops calls that clash with another live session. For example, with active
                // session "a", an incoming "b" is ignored, while an incoming "a" falls through to
                // the route checks.
                callCoordinator?.hasActiveSession() == true && activeId != null && activeId != callId -> Unit
                isOnDifferentActiveCall(navController, callId) -> Unit
                else -> {
                    // A null destination becomes an empty string, which matches neither the
                    // incoming nor the active route.
                    val currentRoute = navController.currentDestination?.route.orEmpty()
                    val currentCallId = navController.currentBackStackEntry?.arguments?.getString(VideocallsRoutes.ARG_CALL_ID)
                    // Both flags need the same call id. Being on the incoming screen for call "x"
                    // does not block navigation to call "y".
                    val onThisIncoming = currentRoute == VideocallsRoutes.INCOMING && currentCallId == callId
                    val onThisActive = currentRoute == VideocallsRoutes.ACTIVE && currentCallId == callId
                    when {
                        onThisIncoming -> Unit
                        onThisActive -> Unit
                        // Below RESUMED, for example while the activity is in the background,
                        // navigation is not attempted. Without a launcher, the call is silently
                        // skipped.
                        !lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) -> {
                            onLaunchFullScreenIncoming
                                ?.invoke(callId, "video")
                                ?: Unit
                        }
                        else -> navController.navigate(VideocallsRoutes.incoming(callId)) {
                            // Prevents a duplicate incoming entry when the newest entry already
                            // shows that destination.
                            launchSingleTop = true
                        }
                    }
                }
            }
        }
    }
    VideoCallIncomingHost(onIncoming = onNavigate, viewModel = viewModel)
}
