/*
 * Hosts the app's main navigation: it creates a nav controller, gets the video call session
 * coordinator through the Hilt application entry point, and starts view-model registration once.
 * Effects react to push navigation requests, remote call endings, resume events and route changes.
 * The current route decides whether the bottom bar shows and which full-screen and active-call
 * flags go into the scaffold content. Each push request is acknowledged through
 * onPushNavigationHandled after navigation.
 */
package tj.stud.gapzan.navigation

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.delay
import tj.stud.gapzan.core.ui.components.GapZanScreenBackground
import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.feature.audiocalls.presentation.navigation.AudiocallsRoutes
import tj.stud.gapzan.feature.messenger.presentation.navigation.MessengerRoutes
import tj.stud.gapzan.feature.videocalls.di.VideoCallEntryPoint
import tj.stud.gapzan.feature.videocalls.presentation.navigation.VideocallsRoutes
import tj.stud.gapzan.presentation.MainViewModel

@Composable
fun MainNavHost(
    viewModel: MainViewModel = hiltViewModel(),
    pushNavigation: PushNavigation? = null,
    onPushNavigationHandled: () -> Unit = {}
) {
    val context = LocalContext.current
    val navController = rememberNavController()
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    val currentRoute = navBackStackEntry?.destination?.route
    // Keyed on context, so the entry point lookup runs once per context, and one coordinator
    // instance serves both the remote-end effect and the session and minimized state below.
    val callCoordinator = remember(context) {
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            VideoCallEntryPoint::class.java,
        ).videoCallSessionCoordinator()
    }

    // The Unit key runs this once when the host enters composition, calling the two registrations
    // in this order.
    LaunchedEffect(Unit) {
        viewModel.registerSecuritySession()
        viewModel.registerFcmToken()
    }

    LaunchedEffect(callCoordinator) {
        val entryPoint = EntryPointAccessors.fromApplication(
            context.applicationContext,
            VideoCallEntryPoint::class.java,
        )
        val engine = entryPoint.webRtcVideoCallEngine()
        // collect suspends for as long as the effect lives, and each remoteEnded emission stops
        // the engine before ending the coordinator's session.
        callCoordinator.remoteEnded.collect {
            engine.stop()
            callCoordinator.endSession()
        }
    }

    // Runs on every resume, not just the first, so push and realtime are started again each time
    // the screen returns to the foreground.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        viewModel.startPushAndRealtime()
    }

    // Keyed on the request, so recomposition with the same value does not navigate again, and a
    // new value does.
    LaunchedEffect(pushNavigation) {
        when (val navigation = pushNavigation) {
            is PushNavigation.OpenChat -> {
                // Suspends until the next frame before navigating to the chat.
                withFrameNanos {}
                navController.navigate(MessengerRoutes.chat(navigation.conversationId)) {
                    launchSingleTop = true
                }
                onPushNavigationHandled()
            }

            is PushNavigation.IncomingCall -> {
                viewModel.markIncomingCallPresented(navigation.callId)
                // Only the exact string "audio" selects the audio route; any other value,
                // including null or "Audio", opens the video call screen.
                val route = if (navigation.mediaType == "audio") {
                    AudiocallsRoutes.incoming(navigation.callId)
                } else {
                    VideocallsRoutes.incoming(navigation.callId)
                }
                navController.navigate(route) {
                    launchSingleTop = true
                }
                onPushNavigationHandled()
            }

            null -> Unit
        }
    }

    // When the Reels tab is entered, stamp its back stack entry with the visit time,
    // retrying for a short while until the navigation controller reports the Reels route.
    val isReelsTab = currentRoute == MainTab.REELS.route
    LaunchedEffect(currentRoute) {
        if (currentRoute != MainTab.REELS.route) return@LaunchedEffect
        // At most 20 checks 32 ms apart, about 640 ms in all; if the Reels route never shows up,
        // no timestamp is written.
        repeat(20) {
            val entry = navController.currentBackStackEntry
            if (entry?.destination?.route == MainTab.REELS.route) {
                entry.savedStateHandle["reels_tab_visible_at"] = System.currentTimeMillis()
                return@LaunchedEffect
            }
            delay(32L)
        }
    }

    // Matches whole routes only, so a route such as "messenger/chat/5" is not a tab and hides the
    // bar.
    val showBottomBar = MainTab.entries.any { it.route == currentRoute }
    val isFullScreenVideoChatRoute =
        currentRoute?.startsWith("messenger/chat/") == true
    // Passed on as State objects rather than values, so MainContent reads the latest session and
    // minimized flags itself.
    val session = callCoordinator.session.collectAsStateWithLifecycle()
    val minimized = callCoordinator.minimized.collectAsStateWithLifecycle()
    // A substring test, so any route containing "videocalls/active", with or without arguments,
    // counts.
    val isOnActiveVideoCallRoute =
        currentRoute?.contains("videocalls/active") == true

    GapZanScreenBackground {
        Scaffold(
            bottomBar = {
                MainBottomBar(showBottomBar, currentRoute, navController, isReelsTab)
            },
            containerColor = Color.Transparent,
        ) { paddingValues ->
            MainContent(
                paddingValues,
                isFullScreenVideoChatRoute,
                isOnActiveVideoCallRoute,
                callCoordinator,
                navController,
                showBottomBar,
                viewModel,
                context,
                session,
                minimized,
            )
        }
    }
}
