/*
 * Shows the incoming audio-call screen to a callee while the caller places the call through the
 * backend, then accepts it by tapping the button. CallsWiring creates per-user sides over the
 * shared backend. The screen's view model comes from the callee's side. The outcome is checked
 * through the onActive callback and through the stored call's status. The backend starts once
 * before the class, and the wiring is closed after each test.
 */
package tj.stud.gapzan.feature.audiocalls

import android.Manifest
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.audiocalls.CallsWiring.Companion.awaitTrue
import tj.stud.gapzan.feature.audiocalls.presentation.screen.IncomingAudioCallScreen
import tj.stud.gapzan.testing.TestBackend

/** What the incoming audio-call screen shows and does, on its view model against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AudioCallScreensTest {
    @get:Rule
    val compose = createComposeRule()

    private val app = CallsWiring(RuntimeEnvironment.getApplication())

    @After
    fun close() = app.close()

    @Test
    fun incomingScreenShowsTheCallerAndAcceptOpensTheActiveCall() = runBlocking {
        // The permission is granted before the screen appears, so the accept path runs with
        // microphone access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        // Anora places the call to Bahrom; its id comes from the Success result and is the one the
        // screen is opened for.
        val callId = (a.audio.startCall(b.id) as AppResult.Success).data.id
        var opened: String? = null
        compose.setContent { IncomingAudioCallScreen(onActive = { opened = it }, onFinished = {}, viewModel = b.incomingAudio(callId)) }
        // The backend answers in wall-clock time, which the compose clock does not follow here.
        awaitTrue { compose.onAllNodesWithText("Anora").fetchSemanticsNodes().isNotEmpty() }
        // Accept must navigate with this call's id and also mark the stored call accepted.
        compose.onNodeWithContentDescription("Accept").performClick()
        awaitTrue { opened != null }
        assertEquals(callId, opened)
        assertEquals("accepted", a.call(callId).getString("status"))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Started before any instance, since the wiring field talks to the backend.
            TestBackend.start()
        }
    }
}
