package tj.stud.gapzan

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import com.galsadex.sdk.GalsaDex
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import tj.stud.gapzan.AppHost.entryPoint
import tj.stud.gapzan.AppHost.screenNodes
import tj.stud.gapzan.AppHost.screenText
import tj.stud.gapzan.AppHost.settle
import tj.stud.gapzan.AppHost.storeTokens
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.authentication.data.remote.AuthSessionRestorer
import tj.stud.gapzan.feature.authentication.di.AuthBootstrapEntryPoint
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signInAdmin
import tj.stud.gapzan.testing.TestBackend.signUp

/** The moderation queue as staff reach it in MainActivity: from the admin panel and from a moderator's settings. */
@RunWith(RobolectricTestRunner::class)
class ModerationAppJobsTest {
    private val session get() = entryPoint(SessionEntryPoint::class.java).localSessionProvider()
    private var main: ActivityController<MainActivity>? = null

    /** Leaves no screen, session, socket or synced clock behind: ServerClock is process-wide and its time stands still here. */
    @After
    fun close() {
        main?.pause()?.stop()?.destroy()
        ShadowChoreographer.setPaused(false)
        runBlocking { session.clearSession() }
        // A restored session opens the app's realtime socket, which syncs the clock.
        val restorer = entryPoint(AuthBootstrapEntryPoint::class.java).authSessionRestorer()
        (AuthSessionRestorer::class.java.getDeclaredField("realtimeService").apply { isAccessible = true }
            .get(restorer) as GapZanRealtimeService).disconnect()
        settle(300)
        listOf("serverAnchorMs", "elapsedAnchorMs", "lastSyncElapsedMs").forEach {
            ServerClock::class.java.getDeclaredField(it).apply { isAccessible = true }.setLong(null, 0L)
        }
    }

    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Taps the clickable node labelled [label], or holding a node so labelled, once it is on the screen. */
    private fun MainActivity.tap(label: String) {
        val target = { screenNodes(this).lastOrNull { node ->
            SemanticsActions.OnClick in node.config && (node.labels() + node.children.flatMap { it.labels() }).contains(label)
        } }
        assertTrue(label, settle { target() != null })
        target()!!.config[SemanticsActions.OnClick].action!!()
    }

    /** Whether the screen comes to show [shown] and no longer [gone]. */
    private fun MainActivity.shows(shown: String, gone: String) =
        settle { screenText(this).let { shown in it && gone !in it } }

    /** Starts MainActivity, closing the one before. */
    private fun open(): MainActivity {
        main?.pause()?.stop()?.destroy()
        return AppHost.launch(MainActivity::class.java).also { main = it }.get()
    }

    @Test
    fun backFromTheQueueReturnsToTheAdminPanelAndToAModeratorsSettings() {
        ShadowChoreographer.setPaused(true)
        val sdk = GalsaDex.getInstance()
        val admin = runBlocking { sdk.signInAdmin() }
        storeTokens(admin.token, admin.refreshToken.orEmpty())
        val panel = open()
        panel.tap("Profile")
        panel.tap("Settings")
        panel.tap("Admin panel")
        assertTrue(panel.shows("Analytics", gone = "Staff"))
        panel.tap("Moderation")
        assertTrue(panel.shows("Moderation queue", gone = "Analytics"))
        panel.onBackPressedDispatcher.onBackPressed()
        assertTrue(panel.shows("Analytics", gone = "Moderation queue"))

        val moderator = runBlocking {
            sdk.signUp("Moderator").also { sdk.signInAdmin(); sdk.admin.updateUserRole(it.user.id, "moderator") }
        }
        storeTokens(moderator.token, moderator.refreshToken.orEmpty())
        val settings = open()
        settings.tap("Profile")
        settings.tap("Settings")
        settings.tap("Moderation")
        assertTrue(settings.shows("Moderation queue", gone = "Staff"))
        settings.onBackPressedDispatcher.onBackPressed()
        assertTrue(settings.shows("Staff", gone = "Moderation queue"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            TestBackend.start()
        }
    }
}
