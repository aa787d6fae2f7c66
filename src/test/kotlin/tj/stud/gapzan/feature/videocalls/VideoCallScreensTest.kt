/*
 * Renders the active video-call screen under Robolectric and Compose for a call that Anora starts
 * and Bahrom accepts. It waits for the peer's name to appear and for the video engine to go live,
 * then presses back and checks that the call is minimized while media keeps running. The backend
 * starts once for the class; each test gets its own CallsWiring, which is closed afterwards.
 */
package tj.stud.gapzan.feature.videocalls

import android.Manifest
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.audiocalls.CallsWiring
import tj.stud.gapzan.feature.audiocalls.CallsWiring.Companion.awaitTrue
import tj.stud.gapzan.feature.videocalls.presentation.screen.ActiveVideoCallScreen
import tj.stud.gapzan.testing.TestBackend

/** What the active video-call screen shows and does, on its view model against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VideoCallScreensTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    /**
     * JUnit creates a new instance for each test, so each test gets a fresh CallsWiring.
     */
    private val app = CallsWiring(RuntimeEnvironment.getApplication())

    @After
    fun close() = app.close()

    @Test
    fun activeScreenStartsTheCameraAndBackMinimizesTheCall() = runBlocking {
        // Grants microphone and camera permissions up front, so the screen's permission checks
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val b = app.signUp("Bahrom")
        val a = app.signUp("Anora")
        // The cast throws if startCall did not succeed, which fails the test at this point.
        val callId = (a.video.startCall(b.id) as AppResult.Success).data.id
        b.video.acceptCall(callId)
        var minimized = false
        compose.setContent { ActiveVideoCallScreen(onFinished = {}, onMinimized = { minimized = true }, viewModel = a.activeVideo(callId)) }
        // The backend answers in wall-clock time, which the compose clock does not follow here.
        awaitTrue { compose.onAllNodesWithText("Bahrom").fetchSemanticsNodes().isNotEmpty() }
        awaitTrue { a.videoEngine.isActiveForCall(callId) }

        // Back is sent through the activity's dispatcher on the UI thread, where the screen's back
        // handler is registered.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        awaitTrue { minimized }
        // Minimizing must leave the engine active for this call; only the coordinator's minimized
        // flag changes.
        assertTrue(a.coordinator.minimized.value && a.videoEngine.isActiveForCall(callId))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            TestBackend.start()
        }
    }
}
