/*
 * Drives the reels feature end to end under Robolectric. Each test signs users in through a
 * per-test ReelsWiring and makes reels with its repository, then works the feed, composer or
 * editor view models, either directly or through their Compose screens. It checks both the
 * view-model state and the documents stored under "reels", including their likes and comments
 * subcollections. The backend is started once for the class, and every test begins by deleting all
 * reels so that feeds hold only that test's data. Results from the backend arrive on other
 * threads, so every check polls with awaitValue or waitFor instead of asserting right away.
 */
package tj.stud.gapzan.feature.reels

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.reels.domain.model.CreateReelRequest
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.domain.model.ReelContentCategory
import tj.stud.gapzan.feature.reels.presentation.screen.CreateReelScreen
import tj.stud.gapzan.feature.reels.presentation.screen.EditReelScreen
import tj.stud.gapzan.feature.reels.presentation.screen.ReelsScreen
import tj.stud.gapzan.feature.reels.presentation.viewmodel.CreateReelEvent
import tj.stud.gapzan.feature.reels.presentation.viewmodel.EditReelEvent
import tj.stud.gapzan.feature.reels.presentation.viewmodel.ReelsViewModel
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.awaitValue

/** The reels jobs (R1-R9) through their view models and screens, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w411dp-h891dp")
class ReelsTest {
    /**
     * Hosts the screen under test. Tests that drive only a view model never set content on it.
     */
    @get:Rule
    val compose = createComposeRule()

    /**
     * Robolectric's application. The share test also reads the activities started from it through
     * shadowOf.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own wiring,
     * which close() tears down.
     */
    private val wiring = ReelsWiring(app)

    /** Every test starts from an empty feed: the backend lives as long as the JVM. */
    @Before
    fun emptyFeed() = runBlocking {
        // Signs in before the store is touched. This user never owns any reel that a test later
        // checks.
        wiring.signUp("Cleaner")
        // Reads every reel document first, then deletes each one by its id.
        wiring.firestore.collection("reels").get().documents.forEach {
            wiring.firestore.collection("reels").document(it.id).delete()
        }
    }

    /**
     * Releases the realtime connection, the database and the session store that the wiring opened.
     */
    @After
    fun close() = wiring.close()

    /** A reel by the signed-in user, with its video uploaded first as the app does. */
    private suspend fun reel(caption: String = "Physics experiment: how light bends in water"): Reel {
        val url = (wiring.reels.uploadReelVideo(wiring.videoUri()) as AppResult.Success).data
        return (wiring.reels.createReel(CreateReelRequest(url, caption, ReelContentCategory.SCIENCE)) as AppResult.Success).data
    }

    /**
     * Reads the stored document fresh on each call, blocking, so it can be polled inside
     * awaitValue.
     */
    private fun stored(reelId: String) = runBlocking { wiring.firestore.collection("reels").document(reelId).get() }

    /**
     * find returns null until the loaded feed contains the reel, and awaitValue waits on that
     * null.
     */
    private fun loaded(vm: ReelsViewModel, reelId: String): Reel = awaitValue { vm.uiState.value.reels.find { it.id == reelId } }

    /**
     * Lets the UI settle until [probe] holds, for up to ten seconds of real time: the backend answers on its own
     * threads, which the compose clock doesn't wait for.
     */
    private fun waitFor(probe: () -> Boolean) {
        // The deadline is wall-clock time, because backend replies don't advance the compose
        // clock.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Lets compose apply any state changes that have arrived before the probe looks at the
            // tree.
            compose.waitForIdle()
            if (probe()) return
            // Fails with an IllegalStateException once ten seconds have passed without the probe
            // holding.
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            // The short real sleep gives the backend threads time to answer before the next poll.
            Thread.sleep(20)
        }
    }

    /**
     * Navigation callbacks are no-ops. The wait ends once the given text, such as an author
     * handle, is on screen.
     */
    private fun showFeed(vm: ReelsViewModel, text: String) {
        compose.setContent { ReelsScreen(onNavigateToCreate = {}, onNavigateToEdit = {}, onNavigateToLive = {}, viewModel = vm) }
        waitFor { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun feedShowsReelsWithAuthorAndCaption() {
        // Alice creates the reel, then Bob signs in, so the feed is viewed by someone other than
        // the author.
        runBlocking { wiring.signUp("Alice"); reel("Chemistry lesson: why ice floats #science") }
        runBlocking { wiring.signUp("Bob") }
        showFeed(wiring.reelsViewModel(), "@Alice")
        // Caption text and hashtag are matched as separate nodes. onFirst tolerates the text
        // appearing in more than one node.
        compose.onAllNodesWithText("Chemistry lesson: why ice floats").onFirst().assertExists()
        compose.onAllNodesWithText("#science").onFirst().assertExists()
    }

    @Test
    fun eachReelCountsOneViewPerViewer() {
        // The same user creates both reels and then views them, so exactly one view per reel is
        // expected.
        val (a, b) = runBlocking { wiring.signUp("Viewer"); reel() to reel() }
        val vm = wiring.reelsViewModel()
        loaded(vm, a.id)
        // The page that loaded first is already on screen. Flipping with 1 - start moves between
        // pages 0 and 1, so from start 0 the pages go 1, 0, 1. Each reel is shown at least twice.
        val start = vm.uiState.value.currentPage
        vm.onPageChanged(1 - start)
        vm.onPageChanged(start)
        vm.onPageChanged(1 - start)
        // Waits until both stored counters reach 1.
        awaitValue { listOf(a, b).all { stored(it.id).getLong("viewCount") == 1L }.takeIf { it } }
        // Gives any duplicate increment time to land before the exact check.
        Thread.sleep(300)
        assertEquals(listOf(1L, 1L), listOf(a, b).map { stored(it.id).getLong("viewCount") })
    }

    @Test
    fun likeAndUnlikeKeepTheCountAndTheLikeRecord() {
        // The user id is kept to find the like record, which is stored under the user's id.
        val user = runBlocking { wiring.signUp("Liker") }
        val id = runBlocking { reel().id }
        val vm = wiring.reelsViewModel()
        // The first click likes the reel. The second click below toggles it back.
        vm.onLikeClick(loaded(vm, id).id)
        // Waits on the stored counter because the like is written asynchronously.
        awaitValue { stored(id).getLong("likeCount")?.takeIf { it == 1L } }
        assertTrue(loaded(vm, id).isLikedByMe)
        // The like record lives at reels/{id}/likes/{userId}.
        assertTrue(runBlocking { wiring.firestore.collection("reels/$id/likes").document(user.id).get() }.exists)
        vm.onLikeClick(id)
        awaitValue { stored(id).getLong("likeCount")?.takeIf { it == 0L } }
        assertFalse(loaded(vm, id).isLikedByMe)
    }

    @Test
    fun commentFromTheSheetIsStoredAndShown() {
        val id = runBlocking { wiring.signUp("Talker"); reel().id }
        val vm = wiring.reelsViewModel()
        showFeed(vm, "@Talker")
        // The feed holds one reel, so the first Comments button opens its sheet.
        compose.onAllNodesWithContentDescription("Comments").onFirst().performClick()
        // The comment draft is the only text field on screen once the sheet is open.
        compose.onNode(hasSetTextAction()).performTextInput("Great lesson")
        compose.onNodeWithText("Send").performClick()
        // single() also asserts that the feed still holds exactly one reel.
        waitFor { vm.uiState.value.reels.single().commentCount == 1 && !vm.uiState.value.isSendingComment }
        compose.onNodeWithText("Great lesson").assertExists()
        val doc = runBlocking { wiring.firestore.collection("reels/$id/comments").get() }.documents.single()
        // Plain text passes moderation and is stored as approved.
        assertEquals("approved", doc.getString("moderationStatus"))
        assertEquals(1L, stored(id).getLong("commentCount"))
    }

    @Test
    fun commentModerationHidesFlaggedAndDropsRejectedOnes() {
        val id = runBlocking { wiring.signUp("Moderated"); reel().id }
        val vm = wiring.reelsViewModel()
        loaded(vm, id)
        vm.onCommentClick(id)
        // A blank draft is sent first. Only one document is found later, so it stores nothing.
        vm.onCommentDraftChange("   ")
        vm.onSendComment()
        // This caption is flagged. It is still counted in the view model but stored hidden as
        // pending_review.
        vm.onCommentDraftChange("visit my casino")
        vm.onSendComment()
        awaitValue { vm.uiState.value.takeIf { it.reels.single().commentCount == 1 && !it.isSendingComment } }
        // This caption is rejected. It leaves an error message and no document, so the final list
        // holds only the flagged comment.
        vm.onCommentDraftChange("casino scam")
        vm.onSendComment()
        awaitValue { vm.uiState.value.errorMessage?.takeIf { !vm.uiState.value.isSendingComment } }
        val docs = runBlocking { wiring.firestore.collection("reels/$id/comments").get() }.documents
        assertEquals(listOf(false), docs.map { it.getBoolean("visible") })
        assertEquals("pending_review", docs.single().getString("moderationStatus"))
        // The author still gets the hidden comment back, while another signed-in user gets none.
        assertEquals(1, runBlocking { (wiring.reels.getReelComments(id) as AppResult.Success).data.size })
        runBlocking { wiring.signUp("Other") }
        assertEquals(0, runBlocking { (wiring.reels.getReelComments(id) as AppResult.Success).data.size })
    }

    @Test
    fun followReelAuthor() {
        // also keeps the returned user while creating the reel as that user.
        val alice = runBlocking { wiring.signUp("Creator").also { reel() } }
        runBlocking { wiring.signUp("Fan") }
        val vm = wiring.reelsViewModel()
        // The badge is checked only after the feed has loaded, and is awaited because follow state
        // may still be arriving.
        awaitValue { vm.uiState.value.reels.isNotEmpty().takeIf { it } }
        awaitValue { vm.showFollowBadge(alice.id).takeIf { it } }
        vm.followAuthor(alice.id)
        // The follow is confirmed once the author's id appears in the followed set. After that the
        // badge is hidden.
        awaitValue { (alice.id in vm.uiState.value.followingUserIds).takeIf { it } }
        assertFalse(vm.showFollowBadge(alice.id))
    }

    @Test
    fun shareOpensTheChooserWithAuthorCaptionAndVideo() {
        val shared = runBlocking { wiring.signUp("Sharer"); reel("Astronomy fact: the Moon drifts away") }
        showFeed(wiring.reelsViewModel(), "@Sharer")
        compose.onAllNodesWithContentDescription("Share").onFirst().performClick()
        // Robolectric records the intent the share action started from the application.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the actual send intent in EXTRA_INTENT.
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared text is the author's display name, a colon, the caption, a newline and the
        // video URL.
        assertEquals("Sharer: Astronomy fact: the Moon drifts away\n${shared.videoUrl}", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun createReelFromTheComposerPublishesIt() {
        runBlocking { wiring.signUp("Maker") }
        val vm = wiring.createReelViewModel()
        var published: Reel? = null
        // onPublished hands back the created reel, which the wait below polls for.
        compose.setContent { CreateReelScreen(onPublished = { published = it }, onBack = {}, viewModel = vm) }
        compose.onNode(hasSetTextAction()).performTextInput("Biology lesson: how cells divide #science")
        // The chosen chip wins over the #science hashtag: the stored category is health, while the
        // tag is stored as "science" without the hash.
        compose.onNodeWithText("Health").performClick()
        // The video is set on the view model directly, standing in for the system picker.
        vm.onVideoPicked(wiring.videoUri())
        compose.onNodeWithText("Publish").performClick()
        waitFor { published != null }

        val doc = stored(published!!.id)
        assertEquals("approved", doc.getString("moderationStatus"))
        assertEquals("health", doc.getString("contentCategory"))
        assertEquals(true, doc.getBoolean("feedEligible"))
        assertEquals("science", doc.getString("hashtags"))
        // The uploaded video is served from the backend's storage API path.
        assertTrue(doc.getString("videoUrl")!!.contains("/api/storage/"))
    }

    /**
     * The first two refusals are checked right after publish() with no waiting. The missing video
     * and the caption without educational purpose are both rejected before any request is made.
     */
    @Test
    fun createReelRulesVideoPurposeAndModeration() {
        runBlocking { wiring.signUp("Rules") }
        val vm = wiring.createReelViewModel()
        vm.onCaptionChange("Physics lesson on gravity and orbits")
        vm.publish()
        assertEquals("Select a video", vm.uiState.value.errorMessage)
        vm.onVideoPicked(wiring.videoUri())
        vm.onCaptionChange("funny prank dance")
        vm.publish()
        assertFalse(vm.uiState.value.isLoading)
        assertEquals("Опишите научную или образовательную пользу видео в подписи.", vm.uiState.value.errorMessage)

        val events = mutableListOf<CreateReelEvent>()
        // Events are collected on a main scope, which is cancelled at the end of the test.
        val scope = MainScope()
        scope.launch { vm.events.collect { events += it } }
        vm.onCaptionChange("Physics lesson about casino odds")
        vm.publish()
        // A caption flagged for review still publishes, emits ModerationPending, and is stored
        // with feedEligible false.
        awaitValue { events.firstOrNull() as? CreateReelEvent.ModerationPending }
        val pending = runBlocking { wiring.firestore.collection("reels").get() }.documents.single()
        assertEquals("pending_review", pending.getString("moderationStatus"))
        assertEquals(false, pending.getBoolean("feedEligible"))

        // A rejected caption ends loading with an error and adds no document, so the count stays
        // at 1.
        vm.onCaptionChange("Physics lesson: casino scam")
        vm.publish()
        awaitValue { vm.uiState.value.errorMessage?.takeIf { !vm.uiState.value.isLoading } }
        assertEquals(1, runBlocking { wiring.firestore.collection("reels").get() }.size())
        scope.cancel()
    }

    @Test
    fun oneEntertainmentWordIsOnlyAPenaltyAndStemCountsAsAPositiveKeyword() {
        // reel() always creates SCIENCE reels, which gives both sums below their base of 55.
        runBlocking { wiring.signUp("Captions") }
        // Science base 55, long-caption bonus 10, one entertainment word -15: eligible at 40+ characters.
        assertEquals(50, runBlocking { reel("Мой первый пранк над младшим братом дома вчера") }.impactScore)
        // 55, one positive word +8, one entertainment word -15.
        assertEquals(48, runBlocking { reel("STEM challenge for kids") }.impactScore)
    }

    @Test
    fun editOwnReelFromTheScreenSavesCaptionAndTags() {
        val id = runBlocking { wiring.signUp("Editor"); reel("History lesson about Rome").id }
        var saved = false
        // The editor calls onNavigateBack after a successful save, which sets the flag the test
        // waits on.
        compose.setContent { EditReelScreen(onNavigateBack = { saved = true }, onCancel = {}, viewModel = wiring.editReelViewModel(id)) }
        // Edits wait until the loaded caption is on screen.
        waitFor { compose.onAllNodesWithText("History lesson about Rome").fetchSemanticsNodes().isNotEmpty() }
        // Replaces the whole loaded caption instead of appending to it.
        compose.onNode(hasSetTextAction()).performTextReplacement("History lesson about Carthage #history")
        // The category chip sets contentCategory independently of the hashtag in the caption.
        compose.onNodeWithText("History").performClick()
        compose.onNodeWithText("Publish").performClick()
        waitFor { saved }
        assertEquals("History lesson about Carthage #history", stored(id).getString("caption"))
        assertEquals("history", stored(id).getString("contentCategory"))
        // The hashtag is taken from the new caption and stored without its hash sign.
        assertEquals("history", stored(id).getString("hashtags"))
    }

    @Test
    fun editRulesCaptionMissingReelAndOwnership() {
        val id = runBlocking { wiring.signUp("Owner"); reel("Math lesson: prime numbers").id }
        // A null id leaves the SavedStateHandle without "reelId", and loading ends with this
        // message.
        assertEquals("Reel not found", awaitValue { wiring.editReelViewModel(null).uiState.value.errorMessage })

        val own = wiring.editReelViewModel(id)
        // Edits begin only once the load has finished.
        awaitValue { own.uiState.value.takeIf { !it.isLoading } }
        own.onCaptionChange("  ")
        // A blank caption is refused synchronously, with no request made.
        own.save()
        assertEquals("Caption is required", own.uiState.value.errorMessage)

        // A different user now opens the same reel for editing.
        runBlocking { wiring.signUp("Intruder") }
        val other = wiring.editReelViewModel(id)
        awaitValue { other.uiState.value.takeIf { !it.isLoading } }
        val events = mutableListOf<EditReelEvent>()
        val scope = MainScope()
        scope.launch { other.events.collect { events += it } }
        other.onCaptionChange("Math lesson: taken over")
        other.save()
        assertEquals("Cannot update reel", awaitValue { other.uiState.value.errorMessage })
        // A refused update reports an error and emits no event, and the stored caption is
        // unchanged.
        assertTrue(events.isEmpty())
        assertEquals("Math lesson: prime numbers", stored(id).getString("caption"))
        scope.cancel()
    }

    @Test
    fun deleteOwnReelAfterConfirming() {
        val id = runBlocking { wiring.signUp("Deleter"); reel().id }
        val vm = wiring.reelsViewModel()
        showFeed(vm, "@Deleter")
        // The single reel's menu is opened first. Its Delete item then opens the confirmation
        // dialog.
        compose.onAllNodesWithContentDescription("More actions").onFirst().performClick()
        compose.onNodeWithText("Delete").performClick()
        compose.onNodeWithText("Delete reel?").assertExists()
        // The menu has closed, so the only exact "Delete" text left is the dialog's confirm
        // button.
        compose.onNodeWithText("Delete").performClick()
        waitFor { compose.onAllNodesWithText("No reels yet").fetchSemanticsNodes().isNotEmpty() }
        // A finished delete clears the pending id along with the reel.
        assertNull(vm.uiState.value.reelIdPendingDelete)
        assertFalse(stored(id).exists)
    }

    @Test
    fun deletingSomeoneElsesReelFailsAndKeepsIt() {
        val id = runBlocking { wiring.signUp("Keeper"); reel().id }
        runBlocking { wiring.signUp("Vandal") }
        val vm = wiring.reelsViewModel()
        loaded(vm, id)
        // The UI would hide delete for this reel, so the test calls the view model directly to
        // reach the backend's refusal.
        assertFalse(vm.isOwnReel(vm.uiState.value.reels.single()))
        vm.onDeleteReelClick(id)
        vm.confirmDeleteReel()
        assertEquals("Cannot delete reel", awaitValue { vm.uiState.value.errorMessage })
        assertTrue(stored(id).exists)
        // The failed delete leaves the reel in the loaded list as well as in the store.
        assertEquals(1, vm.uiState.value.reels.size)
    }

    companion object {
        /**
         * Starts the backend once, before any test in the class runs.
         */
        @JvmStatic
        @BeforeClass
        fun backend() {
            TestBackend.start()
        }
    }
}
