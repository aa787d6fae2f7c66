/*
 * Declares the audio-call destinations and a listener that routes new incoming calls into them.
 * The outgoing, conference and incoming screens each move to the active-call destination once the
 * call connects, and remove themselves from the back stack as they go. Every screen's finish
 * callback unwinds the audio-call screens through popAudioCallScreens. The listener keeps its
 * ViewModel on the root graph entry and either opens the incoming screen or hands the call to a
 * full-screen callback when the app is not resumed.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.navigation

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
import tj.stud.gapzan.core.ui.navigation.popAudioCallScreens
import tj.stud.gapzan.feature.audiocalls.presentation.screen.ActiveAudioCallScreen
import tj.stud.gapzan.feature.audiocalls.presentation.screen.AudioCallIncomingHost
import tj.stud.gapzan.feature.audiocalls.presentation.screen.IncomingAudioCallScreen
import tj.stud.gapzan.feature.audiocalls.presentation.screen.OutgoingAudioCallScreen
import tj.stud.gapzan.feature.audiocalls.presentation.screen.OutgoingConferenceAudioCallScreen
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.AudioCallIncomingHostViewModel

fun NavGraphBuilder.audiocallsGraph(
    navController: NavHostController,
) {
    composable(
        route = "audiocalls/outgoing/{otherUserId}",
        arguments = listOf(navArgument("otherUserId") { type = NavType.StringType }),
    ) {
        OutgoingAudioCallScreen(
            onActive = { callId ->
                navController.navigate(AudiocallsRoutes.active(callId)) {
                    // The pattern must match the registered route string exactly. Inclusive
                    // removal means Back from the active call skips the dialing screen.
                    popUpTo("audiocalls/outgoing/{otherUserId}") { inclusive = true }
                    // If onActive fires twice for the same call, only one active-call entry is
                    // kept on top.
                    launchSingleTop = true
                }
            },
            onFinished = { navController.popAudioCallScreens() },
        )
    }
    // All participant ids travel as one string argument, so any joining and splitting happens
    // outside this graph.
    composable(
        route = "audiocalls/conference/{participantIds}",
        arguments = listOf(navArgument("participantIds") { type = NavType.StringType }),
    ) {
        OutgoingConferenceAudioCallScreen(
            onActive = { callId ->
                navController.navigate(AudiocallsRoutes.active(callId)) {
                    popUpTo("audiocalls/conference/{participantIds}") { inclusive = true }
                    launchSingleTop = true
                }
            },
            onFinished = { navController.popAudioCallScreens() },
        )
    }
    // This route's callId argument is the one the listener reads to spot a repeat signal for a
    // call already shown.
    composable(
        route = "audiocalls/incoming/{callId}",
        arguments = listOf(navArgument("callId") { type = NavType.StringType }),
    ) {
        IncomingAudioCallScreen(
            onActive = { callId ->
                navController.navigate(AudiocallsRoutes.active(callId)) {
                    popUpTo("audiocalls/incoming/{callId}") { inclusive = true }
                    launchSingleTop = true
                }
            },
            onFinished = { navController.popAudioCallScreens() },
        )
    }
    composable(
        route = "audiocalls/active/{callId}",
        arguments = listOf(navArgument("callId") { type = NavType.StringType }),
    ) {
        // The active screen has no onActive, since it is the last step; it only leaves through
        // popAudioCallScreens.
        ActiveAudioCallScreen(
            onFinished = { navController.popAudioCallScreens() },
        )
    }
}

/**
 * Listens for incoming audio calls: opens the incoming screen while the app is resumed,
 * otherwise hands the call to [onLaunchFullScreenIncoming].
 */
@Composable
fun AudioCallsIncomingListener(
    navController: NavHostController,
    onLaunchFullScreenIncoming: ((callId: String, callType: String) -> Unit)? = null,
) {
    // getBackStackEntry below would throw while the back stack is empty, so listening begins only
    // once a destination exists.
    if (navController.currentBackStackEntry == null) return
    val lifecycleOwner = LocalLifecycleOwner.current

    // Scope the ViewModel to the root graph entry so it outlives individual destinations.
    val graphEntry = remember { navController.getBackStackEntry(navController.graph.id) }
    val hostVm: AudioCallIncomingHostViewModel = hiltViewModel(graphEntry)

    AudioCallIncomingHost(
        onIncoming = { callId ->
            if (isOnDifferentActiveCall(navController, callId)) return@AudioCallIncomingHost
            val entry = navController.currentDestination?.route ?: ""
            val currentCallId = navController.currentBackStackEntry?.arguments?.getString(AudiocallsRoutes.ARG_CALL_ID)
            when {
                // A repeat signal for the call already on screen is ignored. For example, on the
                // incoming screen for call "a", a signal for "a" does nothing, while "b" falls
                // through to the later branches.
                entry == AudiocallsRoutes.INCOMING && currentCallId == callId -> Unit
                entry == AudiocallsRoutes.ACTIVE && currentCallId == callId -> Unit
                // When the app is not resumed, the call goes to the callback tagged "audio". If no
                // callback was given, the call is dropped here.
                !lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) -> {
                    onLaunchFullScreenIncoming?.invoke(callId, "audio")
                }

                else -> navController.navigate(AudiocallsRoutes.incoming(callId)) {
                    // The incoming screen is not stacked again if it is already on top.
                    launchSingleTop = true
                }
            }
        },
        viewModel = hostVm,
    )
}
