/*
 * Checks that saving a new or edited post, or an edited profile, shows the new values on the tab
 * MainActivity returns to. @Before stores a session, launches MainActivity with frames paused, and
 * waits for the Home tab. Every test then taps labels and types into fields through AppHost. A
 * return is confirmed when the saved text shows and a label of the editor is gone. close()
 * destroys the activity and signs out after each test.
 */
package tj.stud.gapzan

import java.util.UUID
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import tj.stud.gapzan.AppHost.screenText
import tj.stud.gapzan.AppHost.settle
import tj.stud.gapzan.testing.TestBackend

/** What a create or edit screen saves shows on the tab it returns to, in MainActivity (the home feed, the own profile). */
@RunWith(RobolectricTestRunner::class)
class ReturnToListAppJobsTest {
    /**
     * Set in start() before any test runs.
     */
    private lateinit var main: ActivityController<MainActivity>
    /**
     * A getter, so every call reads the activity from the current controller.
     */
    private val activity get() = main.get()

    @Before
    fun start() {
        ShadowChoreographer.setPaused(true)
        AppHost.storeSession("Dilnoza")
        main = AppHost.launch(MainActivity::class.java)
        // Tests begin only once the Home tab is on screen.
        assertTrue(settle { "Home" in screenText(activity) })
    }

    @After
    fun close() {
        main.pause().stop().destroy()
        AppHost.signOut()
    }

    private fun tap(label: String) = AppHost.tap(activity, label)

    private fun shows(shown: String, gone: String) = AppHost.shows(activity, shown, gone)

    @Test
    fun aPublishedAndThenEditedPostShowsOnHomeOnReturn() {
        // A random suffix keeps the text unique, so the check can't match a post made by another
        // run.
        val text = "Exams are over ${UUID.randomUUID()}"
        tap("What's new?")
        AppHost.type(activity, "Create post", text)
        tap("Publish")
        // The editor's "Caption" label being gone shows the app has left the editor, and the text
        // showing confirms the post is on Home.
        assertTrue(shows(text, gone = "Caption"))

        tap("More actions")
        tap("Edit")
        // Types the whole new text into the edit field. The check then looks for the edited text
        // on return.
        AppHost.type(activity, "Edit post", "$text, edited")
        tap("Publish")
        assertTrue(shows("$text, edited", gone = "Caption"))
    }

    @Test
    fun aSavedProfileShowsItsNewValuesOnReturnToTheProfileTab() {
        // The first eight characters of a random UUID keep the name unique while staying short.
        val name = "Dilnoza ${UUID.randomUUID().toString().take(8)}"
        tap("Profile")
        tap("Edit profile")
        // The unique name goes into the Institution field, and the profile tab must show it once
        // the editor is closed.
        AppHost.type(activity, "Institution", name)
        tap("Save")
        assertTrue(shows(name, gone = "Institution"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            TestBackend.start()
        }
    }
}
