package tj.stud.gapzan.feature.reels

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.feature.reels.LiveWiring.Companion.awaitTrue
import tj.stud.gapzan.feature.reels.LiveWiring.Companion.awaitValue
import tj.stud.gapzan.feature.reels.presentation.viewmodel.GoLiveViewModel

/** The live jobs (L1-L11) through their view models, session, repository, data source and engine, host and viewers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveJobsTest {
    private val app = LiveWiring(RuntimeEnvironment.getApplication())

    @After
    fun close() = app.close()

    /** Starts a live as [host] with [title] and returns the host's view model once it is on air. */
    private fun goLive(host: LiveWiring.Side, title: String): GoLiveViewModel {
        val vm = host.goLive()
        vm.onTitleChange(title)
        vm.startLive()
        awaitValue({ vm.uiState.value }) { vm.uiState.value.streamId?.takeIf { vm.uiState.value.isLive } }
        return vm
    }

    @Test
    fun goLiveThenAViewerWatchesItInTheFeed() {
        val host = runBlocking { app.signUp("Host") }
        val hostVm = goLive(host, "Morning music")
        val streamId = hostVm.uiState.value.streamId!!
        val doc = host.stored(streamId)
        assertEquals(true, doc.getBoolean("isLive"))
        assertEquals("approved", doc.getString("moderationStatus"))
        assertEquals("Host", doc.getString("hostDisplayName"))

        val viewer = runBlocking { app.signUp("Viewer") }
        val feed = viewer.liveFeed()
        feed.onScreenEntered()
        awaitValue({ feed.pageState.value }) { feed.pageState.value.stream?.takeIf { it.id == streamId } }
        assertEquals("Morning music", feed.uiState.value.streams.first { it.id == streamId }.title)
        // The host's answer reaches the viewer, whose peer then reports the host's video.
        awaitValue({ feed.pageState.value }) { feed.pageState.value.remoteVideoTrack }
        awaitTrue({ hostVm.uiState.value.participants }) { hostVm.uiState.value.participants.any { it.userId == viewer.id } }
        assertEquals(1L, host.stored(streamId).getLong("viewerCount"))
    }
}
