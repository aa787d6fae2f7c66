/*
 * Hosts the app's Compose navigation and feeds it navigation targets read from launch and new
 * intents, clearing each one once the nav host reports it handled. On creation it asks for the
 * notification permission on Android 13 and above, with the full-screen intent settings following
 * a grant, or goes straight to those settings on older versions. It then asks for the battery
 * optimization exemption. Two flags coordinate the prompts. While resumed it keeps the screen on
 * and clears the message badge.
 */
package tj.stud.gapzan

import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import dagger.hilt.android.AndroidEntryPoint
import dagger.hilt.android.EntryPointAccessors
import javax.inject.Inject
import tj.stud.gapzan.feature.notification.di.PushEntryPoint
import tj.stud.gapzan.feature.settings.presentation.GapZanThemeProvider
import tj.stud.gapzan.feature.videocalls.presentation.VideoCallSessionCoordinator
import tj.stud.gapzan.navigation.GapZanNavHost
import tj.stud.gapzan.navigation.PushNavigation
import tj.stud.gapzan.navigation.readPushNavigation

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {

    /**
     * A denial skips the full-screen intent settings here and leaves them to a later onResume,
     * which clearing the flag allows.
     */
    private val notificationPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { isGranted ->
        awaitingNotificationPermission = false
        if (isGranted) {
            requestFullScreenIntentPermissionIfNeeded()
        }
    }

    private var awaitingNotificationPermission = false

    private var fullScreenIntentRequested = false

    /**
     * Compose state, so each assignment recomposes GapZanNavHost with the new target; null means
     * nothing is pending.
     */
    private var pushNavigation by mutableStateOf<PushNavigation?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // Lets the coordinator enter picture-in-picture on this activity; each new activity
        // instance replaces the handler.
        videoCallSessionCoordinator.pipEnterHandler = {
            VideoCallPipHelper.enterPip(this)
        }

        pushNavigation = intent.readPushNavigation()
        // The flag is set before launching so that an onResume running while the dialog is pending
        // does not open the full-screen intent settings first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            awaitingNotificationPermission = true
            notificationPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        } else {
            requestFullScreenIntentPermissionIfNeeded()
        }
        // Runs whatever the permission outcome; it returns early when the package is already
        // exempt.
        requestIgnoreBatteryOptimizationsIfNeeded()

        setContent {
            GapZanThemeProvider {
                GapZanNavHost(
                    pushNavigation = pushNavigation,
                    onPushNavigationHandled = {
                        pushNavigation = null
                    },
                )
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent keeps getIntent in line with the latest launch, for example
        // a second push tapped while the activity is already running.
        setIntent(intent)
        pushNavigation = intent.readPushNavigation()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // Leaving the app, for example by pressing Home, enters picture-in-picture only when the
        // coordinator's shouldAutoEnterPip check passes.
        if (videoCallSessionCoordinator.shouldAutoEnterPip()) {
            VideoCallPipHelper.enterPip(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // The screen stays on only between onResume and onPause, which clears the same flag.
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        EntryPointAccessors.fromApplication(applicationContext, PushEntryPoint::class.java)
            .pushManager()
            .clearMessageBadge()
        // The settings screen opens at most once per activity instance, and not while the
        // notification permission request is showing.
        if (!awaitingNotificationPermission) {
            requestFullScreenIntentPermissionIfNeeded()
        }
    }

    override fun onPause() {
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        super.onPause()
    }

    @Inject
    lateinit var videoCallSessionCoordinator: VideoCallSessionCoordinator

    /**
     * Opens the system prompt to exempt this package from battery optimizations; a missing
     * PowerManager or a failed launch skips it.
     */
    private fun requestIgnoreBatteryOptimizationsIfNeeded() {
        val powerManager = getSystemService(PowerManager::class.java) ?: return
        if (powerManager.isIgnoringBatteryOptimizations(packageName)) return
        runCatching {
            startActivity(
                Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
                    data = Uri.parse("package:$packageName")
                },
            )
        }
    }

    private fun requestFullScreenIntentPermissionIfNeeded() {
        // The full-screen intent check and its settings action exist only from API 34, so older
        // versions return here.
        if (Build.VERSION.SDK_INT < 34) return
        val manager = getSystemService(NotificationManager::class.java) ?: return
        if (manager.canUseFullScreenIntent()) return
        if (fullScreenIntentRequested) return
        // Set before the launch, so even a failed launch is not retried for this instance.
        fullScreenIntentRequested = true
        runCatching {
            startActivity(
                Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT).apply {
                    data = Uri.parse("package:$packageName")
                },
            )
        }
    }
}
