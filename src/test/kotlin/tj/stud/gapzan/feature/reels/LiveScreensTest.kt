/*
 * Renders the three live screens with the Compose test rule under Robolectric, each bound to a
 * view model taken from a LiveWiring side, and checks them by visible text and content
 * descriptions. Other users' actions go through the repository, while the user's own actions are
 * clicks and text input on the screen. waitForText idles the main looper on every poll so that
 * view-model and engine work posted there runs. The before hook ends streams left on air by
 * earlier tests, and the after hook closes every side.
 */
package tj.stud.gapzan.feature.reels

import android.Manifest
import android.os.Looper
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamStartParams
import tj.stud.gapzan.feature.reels.presentation.screen.GoLiveScreen
import tj.stud.gapzan.feature.reels.presentation.screen.LiveFeedScreen
import tj.stud.gapzan.feature.reels.presentation.screen.LiveWatchScreen

/** What the live screens show and do: the feed with its chat, going live and ending it, watching a given stream. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveScreensTest {
    /**
     * The rule hosts the content set by each test and provides waitUntil and the node finders.
     */
    @get:Rule
    val compose = createComposeRule()

    private val app = LiveWiring(RuntimeEnvironment.getApplication())

    @Before
    fun nothingLive() = runBlocking { app.endAllStreams() }

    @After
    fun close() = app.close()

    /**
     * Each poll idles the main looper first, then looks for a node with exactly this text, giving
     * up after 15 s.
     */
    private fun waitForText(text: String) = compose.waitUntil(15_000) {
        shadowOf(Looper.getMainLooper()).idle()
        compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    private fun stream(host: LiveWiring.Side, title: String): String = runBlocking {
        (host.repository.startStream(LiveStreamStartParams(UUID.randomUUID().toString(), title)) as AppResult.Success).data.id
    }

    @Test
    fun feedShowsTheStreamAndSendsToItsChat() {
        val host = runBlocking { app.signUp("Dilnoza") }
        stream(host, "Evening talk")
        val viewer = runBlocking { app.signUp("Viewer") }
        // The screen gets the viewer's feed view model directly, so it loads the host's stream.
        compose.setContent { LiveFeedScreen({}, {}, viewModel = viewer.liveFeed()) }
        waitForText("Evening talk")
        compose.onNodeWithText("Dilnoza").assertExists()
        // The chat is opened by its content description, as it has no text label.
        compose.onNodeWithContentDescription("Чат").performClick()
        // Once the chat is open, the field to type in is found as the node that accepts text
        // input.
        compose.onNode(hasSetTextAction()).performTextInput("Salom!")
        compose.onNodeWithText("Send").performClick()
        // Text is matched whole by default, so this waits for a node whose text is exactly the
        // message with a leading space, which the draft field does not hold.
        waitForText(" Salom!")
    }

    @Test
    fun goLiveFromTheFormAndEndIt() {
        val host = runBlocking { app.signUp("Host") }
        // Camera and microphone are granted first so that starting the broadcast from the screen
        // can go ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val vm = host.goLive()
        var closed = false
        compose.setContent { GoLiveScreen(onBack = { closed = true }, viewModel = vm) }
        // The title field is told apart from any other input by its label text.
        compose.onNode(hasSetTextAction().and(hasText("Broadcast title"))).performTextInput("Study with me")
        // The button is scrolled into view first, so the click reaches it wherever the form places
        // it.
        compose.onNodeWithText("Start broadcast").performScrollTo().performClick()
        val streamId = LiveWiring.awaitValue({ vm.uiState.value }) { vm.uiState.value.streamId }
        // "0 watching" shows the screen has moved to its on-air state.
        waitForText("0 watching")
        assertEquals("Study with me", host.stored(streamId).getString("title"))
        // The 📞 button ends the live, and the screen then calls onBack.
        compose.onNodeWithText("📞").performClick()
        // closed is set only by onBack, so this waits until the screen has left.
        compose.waitUntil(15_000) { shadowOf(Looper.getMainLooper()).idle(); closed }
        assertEquals(false, host.stored(streamId).getBoolean("isLive"))
    }

    @Test
    fun watchScreenShowsTheStreamAndClosesWhenItEnds() {
        val host = runBlocking { app.signUp("Farrukh") }
        val streamId = stream(host, "Chess live")
        val viewer = runBlocking { app.signUp("Viewer") }
        var closed = false
        compose.setContent { LiveWatchScreen(onBack = { closed = true }, viewModel = viewer.watch(streamId)) }
        waitForText("Chess live")
        compose.onNodeWithText("Farrukh").assertExists()
        compose.onNodeWithText("On air").assertExists()
        // The stream is ended through the host's repository, and the viewer's screen must notice
        // it on its own.
        runBlocking { host.repository.endStream(streamId) }
        waitForText("Broadcast ended")
        // Confirming the end dialog calls onBack at once, so closed is asserted without waiting.
        compose.onNodeWithText("OK").performClick()
        assertTrue(closed)
    }
}
