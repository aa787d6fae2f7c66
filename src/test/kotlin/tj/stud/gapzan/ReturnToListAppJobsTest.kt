package tj.stud.gapzan

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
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
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.feature.authentication.data.remote.AuthSessionRestorer
import tj.stud.gapzan.feature.authentication.di.AuthBootstrapEntryPoint
import tj.stud.gapzan.testing.TestBackend

/** What a create or edit screen saves shows on the tab it returns to, in MainActivity (the home feed, the own profile). */
@RunWith(RobolectricTestRunner::class)
class ReturnToListAppJobsTest {
    private lateinit var main: ActivityController<MainActivity>
    private val activity get() = main.get()

    @Before
    fun start() {
        ShadowChoreographer.setPaused(true)
        AppHost.storeSession("Dilnoza")
        main = AppHost.launch(MainActivity::class.java)
        assertTrue(settle { "Home" in screenText(activity) })
    }

    @After
    fun close() {
        main.pause().stop().destroy()
        ShadowChoreographer.setPaused(false)
        runBlocking { entryPoint(SessionEntryPoint::class.java).localSessionProvider().clearSession() }
        val restorer = entryPoint(AuthBootstrapEntryPoint::class.java).authSessionRestorer()
        (AuthSessionRestorer::class.java.getDeclaredField("realtimeService").apply { isAccessible = true }
            .get(restorer) as GapZanRealtimeService).disconnect()
        settle(300)
    }

    private fun SemanticsNode.shows(text: String) = config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
    private fun SemanticsNode.labelled(text: String) = text in config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    /** Clicks the first node that shows [text] or holds a child that does, else the first such one labelled [text]. */
    private fun click(text: String) {
        var target: SemanticsNode? = null
        assertTrue(text, settle {
            val clickable = screenNodes(activity).filter { SemanticsActions.OnClick in it.config }
            target = clickable.firstOrNull { node -> node.shows(text) || node.children.any { it.shows(text) } }
                ?: clickable.firstOrNull { node -> (listOf(node) + node.children).any { it.labelled(text) } }
            target != null
        })
        target!!.config[SemanticsActions.OnClick].action!!()
    }

    /** Types [text] into the screen's first text field, once [screen] shows. */
    private fun type(screen: String, text: String) {
        assertTrue(screen, settle { screen in screenText(activity) })
        screenNodes(activity).first { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    }

    @Test
    fun aPublishedAndThenEditedPostShowsOnHomeOnReturn() {
        val text = "Exams are over ${UUID.randomUUID()}"
        click("What's new?")
        type("Create post", text)
        click("Publish")
        assertTrue(settle { text in screenText(activity) && "Caption" !in screenText(activity) })

        click("More actions")
        click("Edit")
        type("Edit post", "$text, edited")
        click("Publish")
        assertTrue(settle { "$text, edited" in screenText(activity) && "Caption" !in screenText(activity) })
    }

    @Test
    fun aSavedProfileShowsItsNewValuesOnReturnToTheProfileTab() {
        val name = "Dilnoza ${UUID.randomUUID().toString().take(8)}"
        click("Profile")
        click("Edit profile")
        type("Institution", name)
        click("Save")
        assertTrue(settle { name in screenText(activity) && "Institution" !in screenText(activity) })
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            TestBackend.start()
        }
    }
}
