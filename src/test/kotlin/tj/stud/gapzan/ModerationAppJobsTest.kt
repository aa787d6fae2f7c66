/*
 * Walks MainActivity's navigation, first as an admin and then as a moderator, to check where Back
 * from the moderation queue leads. The admin reaches the queue from the admin panel, and Back must
 * return to the panel. The moderator reaches it straight from settings, and Back must return to
 * settings. Each role gets its own MainActivity through open, which first destroys the previous
 * one. Screens are told apart by one label that must show and another that must be gone. All taps
 * and checks go through AppHost. close() destroys the last activity and signs out.
 */
package tj.stud.gapzan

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
import tj.stud.gapzan.AppHost.storeTokens
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signInAdmin
import tj.stud.gapzan.testing.TestBackend.signUp

/** The moderation queue as staff reach it in MainActivity: from the admin panel and from a moderator's settings. */
@RunWith(RobolectricTestRunner::class)
class ModerationAppJobsTest {
    /**
     * Null until open() runs. It always holds the latest activity, so open() and close() can
     * destroy it.
     */
    private var main: ActivityController<MainActivity>? = null

    @After
    fun close() {
        main?.pause()?.stop()?.destroy()
        AppHost.signOut()
    }

    /**
     * Extensions so the steps read as actions on the activity that is open.
     */
    private fun MainActivity.tap(label: String) = AppHost.tap(this, label)

    private fun MainActivity.shows(shown: String, gone: String) = AppHost.shows(this, shown, gone)

    /** Starts MainActivity, closing the one before. */
    private fun open(): MainActivity {
        // Destroys the previous activity first, so only the newly stored user's activity stays
        // alive.
        main?.pause()?.stop()?.destroy()
        return AppHost.launch(MainActivity::class.java).also { main = it }.get()
    }

    @Test
    fun backFromTheQueueReturnsToTheAdminPanelAndToAModeratorsSettings() {
        ShadowChoreographer.setPaused(true)
        val sdk = GalsaDex.getInstance()
        val admin = runBlocking { sdk.signInAdmin() }
        // The activity reads these stored tokens when it starts, so they must be stored before
        // open().
        storeTokens(admin.token, admin.refreshToken.orEmpty())
        val panel = open()
        panel.tap("Profile")
        panel.tap("Settings")
        panel.tap("Admin panel")
        // Analytics showing while the settings row Staff is gone marks the admin panel.
        assertTrue(panel.shows("Analytics", gone = "Staff"))
        panel.tap("Moderation")
        assertTrue(panel.shows("Moderation queue", gone = "Analytics"))
        // Back goes through the activity's dispatcher, as a system Back press would.
        panel.onBackPressedDispatcher.onBackPressed()
        assertTrue(panel.shows("Analytics", gone = "Moderation queue"))

        val moderator = runBlocking {
            // The admin sign-in comes after the sign-up so the role change is made with admin
            // rights. The moderator's own tokens are kept from the sign-up result.
            sdk.signUp("Moderator").also { sdk.signInAdmin(); sdk.admin.updateUserRole(it.user.id, "moderator") }
        }
        storeTokens(moderator.token, moderator.refreshToken.orEmpty())
        val settings = open()
        settings.tap("Profile")
        settings.tap("Settings")
        settings.tap("Moderation")
        // The moderator opens the queue straight from settings, so Back must show the Staff row
        // again.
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
