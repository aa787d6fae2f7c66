/*
 * Drives the stories ring, create and viewer screens and their view models under Robolectric,
 * against one test backend started once per class and wired through HomeWiring. Each test signs up
 * one or more users, and the latest sign-up is the user who then acts. Stories are created either
 * directly through the stories repository or through the create view model. The test then checks
 * both the view model state and the documents the backend holds under stories. A @Before step
 * deletes every story document so that rings and queries see only the current test's stories, and
 * @After closes the wiring.
 */
package tj.stud.gapzan.feature.stories

import android.app.Application
import androidx.compose.ui.test.click
import androidx.compose.ui.test.centerRight
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import java.time.Duration
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.socialfeed.HomeWiring
import tj.stud.gapzan.feature.stories.domain.model.CreateStoryRequest
import tj.stud.gapzan.feature.stories.domain.model.StoryMediaType
import tj.stud.gapzan.feature.stories.presentation.components.StoriesRingRow
import tj.stud.gapzan.feature.stories.presentation.screen.CreateStoryScreen
import tj.stud.gapzan.feature.stories.presentation.screen.StoryViewerScreen
import tj.stud.gapzan.feature.stories.presentation.viewmodel.CreateStoryEvent
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.awaitValue
import tj.stud.gapzan.testing.until

/** The stories jobs (S1-S3) through their view models and screens, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoriesTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * JUnit builds a new instance for each test, so every test gets its own wiring, and close()
     * releases it afterwards.
     */
    private val home = HomeWiring(RuntimeEnvironment.getApplication())

    /** Every test starts without stories: the backend lives as long as the JVM. */
    @Before
    fun noStories() = runBlocking {
        // The deletes run after a sign-up, so the wiring has a signed-in session while it reads
        // and removes the documents.
        home.signUp("Cleaner")
        home.firestore.collection("stories").get().documents.forEach {
            home.firestore.collection("stories").document(it.id).delete()
        }
    }

    @After
    fun close() = home.close()

    /**
     * Creates an image story for the signed-in user and returns the AppResult unchecked; callers
     * cast it to Success when they need the id.
     */
    private suspend fun story(mediaUrl: String) =
        home.stories.createStory(CreateStoryRequest(mediaUrl, StoryMediaType.IMAGE))

    /**
     * Reads synchronously, so it can sit inside waitUntil conditions that poll for a view to
     * appear.
     */
    private fun views(storyId: String) =
        runBlocking { home.firestore.collection("stories").document(storyId).collection("views").get() }.documents

    @Test
    fun ringsShowOtherUsersStoriesAndOpenThem() {
        // The string that TestBackend.start() returns is the base of the media URL.
        val author = runBlocking { home.signUp("Storyteller").also { story(TestBackend.start() + "/a.jpg") } }
        // This story is stored with visible = false, and the test expects no ring for its author.
        val hidden = runBlocking {
            home.signUp("Hider").also {
                home.stories.createStory(CreateStoryRequest(TestBackend.start() + "/h.jpg", StoryMediaType.IMAGE, visible = false))
            }
        }
        // The watcher signs up last, so the rings are read as a third user who has seen neither
        // story.
        runBlocking { home.signUp("Watcher") }
        var opened: String? = null
        val vm = home.storiesRingViewModel()
        compose.setContent { StoriesRingRow(onCreateStory = {}, onOpenStory = { opened = it }, viewModel = vm) }
        // The author's name appearing on screen is the sign that the rings have loaded; the wait
        // gives up after 10 seconds.
        compose.waitUntil(10_000) { compose.onAllNodesWithText("Storyteller").fetchSemanticsNodes().isNotEmpty() }
        // single also fails if the author shows up in more than one ring.
        assertTrue(vm.uiState.value.rings.single { it.userId == author.id }.hasUnseen)
        assertTrue(vm.uiState.value.rings.none { it.userId == hidden.id })
        compose.onNodeWithText("Storyteller").performClick()
        // Tapping a ring hands the author's user id to onOpenStory, not a story id.
        assertEquals(author.id, opened)
    }

    @Test
    fun createStoryUploadsTheMediaAndStoresItForADay() {
        val me = runBlocking { home.signUp("Creator") }
        val vm = home.createStoryViewModel()
        vm.publish()
        // This is asserted without waiting, so the empty-media check must set the error before
        // publish() returns.
        assertEquals("Select media", vm.uiState.value.errorMessage)

        val events = mutableListOf<CreateStoryEvent>()
        // Events are collected on MainScope so the Published event is caught; the scope is
        // cancelled once it arrives.
        val scope = MainScope()
        scope.launch { vm.events.collect { events += it } }
        vm.onImagePicked(home.imageUri())
        vm.onCaptionChange("My day")
        vm.appendHashtag("GapZan")
        vm.publish()
        assertEquals(CreateStoryEvent.Published, awaitValue { events.firstOrNull() })
        scope.cancel()

        val doc = runBlocking { home.firestore.collection("stories").whereEqualTo("userId", me.id).get() }.documents.single()
        assertEquals("image", doc.getString("mediaType"))
        // The hashtag is appended to the caption after a space: "My day" plus "GapZan" gives "My
        // day #GapZan".
        assertEquals("My day #GapZan", doc.getString("caption"))
        assertEquals(true, doc.getBoolean("visible"))
        // expiresAt minus createdAt must be exactly 24 × 60 × 60 × 1000 = 86,400,000 ms.
        assertEquals(24L * 60 * 60 * 1000, doc.getLong("expiresAt")!! - doc.getLong("createdAt")!!)
    }

    @Test
    fun aStoryHeldForReviewShowsWhyAndCannotBeSentTwice() {
        runBlocking { home.signUp("Reviewed") }
        val vm = home.createStoryViewModel()
        compose.setContent { CreateStoryScreen(onPublished = {}, onBack = {}, viewModel = vm) }
        vm.onImagePicked(home.imageUri())
        vm.onCaptionChange("casino night")
        vm.publish()
        // Waits until a status message is set and loading has finished, then keeps that message to
        // look it up on screen.
        val message = awaitValue({ vm.uiState.value }) { vm.uiState.value.statusMessage?.takeIf { !vm.uiState.value.isLoading } }
        // The picked media is cleared, so publishing again has nothing to send while the status
        // message stays visible.
        compose.until { vm.uiState.value.mediaUri == null }
        compose.onNodeWithText(message).assertExists()
    }

    @Test
    fun viewerWalksThroughTheStoriesMarksThemViewedAndCloses() {
        val (author, ids) = runBlocking {
            val user = home.signUp("Poster")
            val first = story(TestBackend.start() + "/1.jpg") as AppResult.Success
            // The app's clock, once synced with the server, follows Robolectric's clock: advance it.
            delay(5)
            ShadowSystemClock.advanceBy(Duration.ofMillis(5))
            // The 5 ms gap gives the second story a later time than the first, which the test
            // relies on when it expects ids[0] first and ids[1] second.
            val second = story(TestBackend.start() + "/2.jpg") as AppResult.Success
            user to listOf(first.data.id, second.data.id)
        }
        val viewer = runBlocking { home.signUp("Viewer") }
        val vm = home.storyViewerViewModel(author.id)
        var closed = false
        compose.setContent { StoryViewerScreen(onClose = { closed = true }, viewModel = vm) }
        compose.waitUntil(10_000) { vm.uiState.value.stories.size == 2 }
        // Opening the viewer records a view of the first story without any tap.
        compose.waitUntil(10_000) { views(ids[0]).isNotEmpty() }

        // A tap on the right edge moves to the next story; the same tap on the last story closes
        // the viewer.
        compose.onRoot().performTouchInput { click(centerRight) }
        compose.waitUntil(10_000) { views(ids[1]).isNotEmpty() }
        assertEquals(1, vm.uiState.value.currentIndex)
        compose.onRoot().performTouchInput { click(centerRight) }
        compose.waitUntil(10_000) { closed }
        // The second story has exactly one view, and it carries the id of the viewer who signed up
        // last.
        assertEquals(viewer.id, views(ids[1]).single().getString("viewerId"))
    }

    /**
     * Starts the backend once before any test instance builds its wiring.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            TestBackend.start()
        }
    }
}
