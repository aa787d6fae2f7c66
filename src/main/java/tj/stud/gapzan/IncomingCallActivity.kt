/*
 * Shows an incoming audio or video call over the lock screen and leads either to the matching
 * active-call screen or back to MainActivity. onCreate copies the call id, media type and
 * auto-accept flag from the launching intent into Compose state, finishes at once if there is no
 * id, and builds a navigation host whose start route depends on the media type. onNewIntent writes
 * the same state, so a later call rebuilds the host. Accepting cancels the incoming-call
 * notification and swaps the incoming route for the active one, while ending or minimizing reopens
 * MainActivity and finishes this activity.
 */
package tj.stud.gapzan

import android.app.KeyguardManager
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import javax.inject.Inject
import tj.stud.gapzan.feature.audiocalls.presentation.navigation.AudiocallsRoutes
import tj.stud.gapzan.feature.audiocalls.presentation.screen.ActiveAudioCallScreen
import tj.stud.gapzan.feature.audiocalls.presentation.screen.IncomingAudioCallScreen
import tj.stud.gapzan.feature.notification.di.PushEntryPoint
import tj.stud.gapzan.feature.settings.presentation.GapZanThemeProvider
import tj.stud.gapzan.feature.videocalls.presentation.VideoCallSessionCoordinator
import tj.stud.gapzan.feature.videocalls.presentation.navigation.VideocallsRoutes
import tj.stud.gapzan.feature.videocalls.presentation.screen.ActiveVideoCallScreen
import tj.stud.gapzan.feature.videocalls.presentation.screen.IncomingVideoCallScreen

@Suppress("unused")
@AndroidEntryPoint
class IncomingCallActivity : Hilt_IncomingCallActivity() {

    /**
     * Hilt injects this, so it can only be used after super.onCreate has run, which is where
     * onCreate first touches it.
     */
    @Inject
    lateinit var videoCallSessionCoordinator: VideoCallSessionCoordinator

    /**
     * Compose state, so writes from applyIncomingIntent recompose the content; it stays null until
     * an intent carries a non-blank id.
     */
    private var callId by mutableStateOf<String?>(null)
    /**
     * Any value other than "audio" selects the video routes.
     */
    private var mediaType by mutableStateOf("video")
    private var autoAccept by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Lets the coordinator put this activity into picture-in-picture on its own request.
        videoCallSessionCoordinator.pipEnterHandler = {
            VideoCallPipHelper.enterPip(this)
        }
        // Runs before the content is set, so a locked device wakes and shows the call screen.
        showOverLockScreen()
        applyIncomingIntent(intent)
        // Read after applyIncomingIntent, so a missing or blank extra finishes the activity before
        // any content is built.
        val initialCallId = callId
        if (initialCallId.isNullOrBlank()) {
            finish()
            return
        }

        // The push manager comes from the application component through an entry point, not from
        // field injection.
        val pushEntryPoint = EntryPointAccessors.fromApplication(
            applicationContext,
            PushEntryPoint::class.java,
        )
        val pushManager = pushEntryPoint.pushManager()

        // Reads callId when invoked, not when created, so after onNewIntent it cancels the
        // notification of the newest call.
        val finishCallUi: () -> Unit = {
            val id = callId
            if (id != null) {
                pushManager.cancelIncomingCall(id)
            }
            startActivity(
                Intent(this, MainActivity::class.java).apply {
                    // With CLEAR_TOP and SINGLE_TOP, an existing MainActivity in the task gets
                    // this intent instead of a second copy being created.
                    addFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP,
                    )
                },
            )
            finish()
        }

        setContent {
            GapZanThemeProvider {
                // Renders nothing while no call id is set.
                val resolvedCallId = callId ?: return@GapZanThemeProvider
                val navController = rememberNavController()
                // For example, mediaType "audio" starts at AudiocallsRoutes.incoming(id), while
                // "video" or any other value starts at VideocallsRoutes.incoming(id).
                val startRoute = if (mediaType == "audio") {
                    AudiocallsRoutes.incoming(resolvedCallId)
                } else {
                    VideocallsRoutes.incoming(resolvedCallId)
                }
                // Rebuild the navigation host whenever a different call arrives.
                key(resolvedCallId, mediaType, autoAccept) {
                    // Because autoAccept is part of the key, a second intent for the same id that
                    // only turns auto-accept on also recreates the host.
                    NavHost(
                        navController = navController,
                        startDestination = startRoute,
                        builder = remember<NavGraphBuilder.() -> Unit>(
                            this@IncomingCallActivity,
                            pushManager,
                            resolvedCallId,
                            navController,
                            finishCallUi,
                        ) {
                            {
                                // Each route declares its {callId} path argument as a string.
                                composable(
                                    route = "videocalls/incoming/{callId}",
                                    arguments = listOf(navArgument("callId") { type = NavType.StringType }),
                                ) {
                                    IncomingVideoCallScreen(
                                        onActive = remember<(String) -> Unit>(pushManager, resolvedCallId, navController) {
                                            { callId ->
                                                pushManager.cancelIncomingCall(resolvedCallId)
                                                // Cancels the notification for the id that started
                                                // this screen, then opens the active screen for the
                                                // id the screen reports. Popping the incoming route
                                                // inclusively means Back cannot return to it, and
                                                // launchSingleTop stops a repeated accept from
                                                // stacking a second active entry.
                                                navController.navigate(VideocallsRoutes.active(callId)) {
                                                    popUpTo(VideocallsRoutes.incoming(resolvedCallId)) {
                                                        inclusive = true
                                                    }
                                                    launchSingleTop = true
                                                }
                                            }
                                        },
                                        onFinished = finishCallUi,
                                        autoAccept = autoAccept,
                                    )
                                }
                                composable(
                                    route = "videocalls/active/{callId}",
                                    arguments = listOf(navArgument("callId") { type = NavType.StringType }),
                                ) {
                                    ActiveVideoCallScreen(
                                        onFinished = finishCallUi,
                                        onMinimized = remember(this@IncomingCallActivity) {
                                            {
                                                // Minimizing leaves the call to MainActivity and
                                                // closes this activity.
                                                openMainWithMinimizedCall()
                                            }
                                        },
                                    )
                                }
                                composable(
                                    route = "audiocalls/incoming/{callId}",
                                    arguments = listOf(navArgument("callId") { type = NavType.StringType }),
                                ) {
                                    IncomingAudioCallScreen(
                                        onActive = remember<(String) -> Unit>(pushManager, resolvedCallId, navController) {
                                            { callId ->
                                                pushManager.cancelIncomingCall(resolvedCallId)
                                                // Same accept flow as the video branch, using the
                                                // audio routes.
                                                navController.navigate(AudiocallsRoutes.active(callId)) {
                                                    popUpTo(AudiocallsRoutes.incoming(resolvedCallId)) {
                                                        inclusive = true
                                                    }
                                                    launchSingleTop = true
                                                }
                                            }
                                        },
                                        onFinished = finishCallUi,
                                        autoAccept = autoAccept,
                                    )
                                }
                                composable(
                                    route = "audiocalls/active/{callId}",
                                    arguments = listOf(navArgument("callId") { type = NavType.StringType }),
                                ) {
                                    // The audio active screen takes only onFinished, so no
                                    // minimize path leads out of it.
                                    ActiveAudioCallScreen(
                                        onFinished = finishCallUi,
                                    )
                                }
                            }
                        },
                    )
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later reads of intent see this call rather than the first
        // one.
        setIntent(intent)
        showOverLockScreen()
        // An intent without a usable id leaves the current call state unchanged.
        applyIncomingIntent(intent)
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Runs when the user leaves, for example with Home, and enters picture-in-picture only
        // when the coordinator allows it.
        if (videoCallSessionCoordinator.shouldAutoEnterPip()) {
            VideoCallPipHelper.enterPip(this)
        }
    }

    private fun applyIncomingIntent(intent: Intent) {
        val id = intent.getStringExtra("gapzan_call_id")
        // Returning early also keeps the previous mediaType and autoAccept, since those are only
        // written together with a new id.
        if (id.isNullOrBlank()) return
        callId = id
        // A missing or blank media type falls back to "video".
        mediaType = intent.getStringExtra("gapzan_media_type")?.takeIf { it.isNotBlank() } ?: "video"
        autoAccept = intent.getBooleanExtra("gapzan_auto_accept", false)
    }

    /**
     * Uses the same flags as finishCallUi but does not cancel the incoming-call notification.
     */
    private fun openMainWithMinimizedCall() {
        startActivity(
            Intent(this, MainActivity::class.java).apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TOP,
                )
            },
        )
        finish()
    }

    private fun showOverLockScreen() {
        // From API 27 the activity methods replace the deprecated window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val keyguardManager = getSystemService(KeyguardManager::class.java)
                // Asks the system to show its unlock prompt, and the null callback means the
                // result is ignored.
                keyguardManager?.requestDismissKeyguard(this, null)
            }
        } else {
            // Older versions use window flags, which also keep the screen on while this window is
            // visible.
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
            )
        }
    }
}
