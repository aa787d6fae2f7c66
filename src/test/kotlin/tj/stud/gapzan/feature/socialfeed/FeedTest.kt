/*
 * Covers the feed's jobs with one HomeWiring per test. Posts are created, paged, edited, deleted,
 * liked, bookmarked, commented on, followed and shared through the feed, composer, edit and
 * comments view models and their screens. Results are checked in view model state, in the store's
 * posts collection, and in Room for bookmarks. The wiring keeps one signed-in user, so the order
 * of signUp and signIn calls decides who writes and who acts. Waits use awaitValue or
 * compose.waitUntil because the view models load asynchronously.
 */
package tj.stud.gapzan.feature.socialfeed

import android.app.Application
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
import tj.stud.gapzan.feature.socialfeed.domain.model.CreatePostRequest
import tj.stud.gapzan.feature.socialfeed.domain.model.Post
import tj.stud.gapzan.feature.socialfeed.presentation.screen.CommentsScreen
import tj.stud.gapzan.feature.socialfeed.presentation.screen.CreatePostScreen
import tj.stud.gapzan.feature.socialfeed.presentation.screen.FeedScreen
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.EditPostEvent
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedViewModel
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.awaitValue

/** The feed's jobs (F1-F9) through their view models and screens, against the test backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FeedTest {
    @get:Rule
    val compose = createComposeRule()

    /**
     * This Robolectric application is also where the sharing test reads the chooser activity that
     * was started.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val home = HomeWiring(app)

    /** Every test starts from an empty feed: the backend lives as long as the JVM. */
    @Before
    fun emptyFeed() = runBlocking {
        // A user is signed in first, then posts left by earlier tests are cleared. The next signUp
        // in a test replaces this user.
        home.signUp("Cleaner")
        home.deletePosts()
    }

    @After
    fun close() = home.close()

    private suspend fun post(content: String): Post =
        (home.feed.createPost(CreatePostRequest(content)) as AppResult.Success).data

    private fun stored(postId: String) = runBlocking { home.firestore.collection("posts").document(postId).get() }

    /**
     * Waits until postId is among the loaded posts and returns that post, so callers act on the
     * post as the view model holds it.
     */
    private fun loaded(vm: FeedViewModel, postId: String): Post = awaitValue { vm.uiState.value.posts.find { it.id == postId } }

    @Test
    fun feedShowsPostsWithTheirAuthors() {
        // nanoTime makes the text unique, so the text match can find only this post.
        val text = "Hello from Alice ${System.nanoTime()}"
        runBlocking {
            home.signUp("Alice")
            post(text)
            // Bob is signed in last, so the feed is viewed by someone other than the author.
            home.signUp("Bob")
        }
        val vm = home.feedViewModel()
        compose.setContent { FeedScreen({}, {}, {}, {}, viewModel = vm) }
        // Waits up to ten seconds for the text to be composed. The author's name must then appear
        // as well.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText(text).assertExists()
        compose.onNodeWithText("Alice").assertExists()
    }

    @Test
    fun feedPagesFromTheCursorWithoutRepeats() {
        runBlocking {
            home.signUp("Pager")
            // There are sixteen posts, while the first load is awaited at 15 or more, so hasMore
            // must be true before loadMore runs.
            repeat(16) { post("page post $it") }
        }
        val vm = home.feedViewModel()
        awaitValue { vm.uiState.value.posts.size.takeIf { it >= 15 && !vm.uiState.value.isRefreshing } }
        assertTrue(vm.uiState.value.hasMore)
        vm.loadMore()
        // loadMore continues from the cursor. The wait ends when no pages remain and loading has
        // stopped.
        awaitValue { vm.uiState.value.takeIf { !it.hasMore && !it.isLoadingMore } }
        val ids = vm.uiState.value.posts.map { it.id }
        // Equal list and set sizes mean no post appears twice across the pages.
        assertEquals(ids.size, ids.toSet().size)
        assertTrue(ids.size >= 16)
    }

    @Test
    fun createPostFromTheComposerPublishesIt() {
        runBlocking { home.signUp("Writer") }
        val vm = home.createPostViewModel()
        var published = false
        compose.setContent { CreatePostScreen(onPublished = { published = true }, onBack = {}, viewModel = vm) }
        // The composer's text field is found by its set-text action.
        compose.onNode(hasSetTextAction()).performTextInput("First post #GapZan")
        // The picked image is uploaded on publish. Its stored URL is expected under the public
        // storage path.
        vm.onImagePicked(home.imageUri())
        compose.onNodeWithText("Publish").performClick()
        awaitValue { published.takeIf { it } }

        val doc = runBlocking { home.firestore.collection("posts").get() }.documents
            .single { it.getString("content") == "First post #GapZan" }
        assertEquals("public", doc.getString("visibility"))
        // Text that passes moderation is stored public and approved.
        assertEquals("approved", doc.getString("moderationStatus"))
        assertTrue(doc.getString("imageUrl")!!.contains("/api/storage/public/"))
    }

    @Test
    fun createPostRulesEmptyFlaggedAndRejected() {
        runBlocking { home.signUp("Rules") }
        val vm = home.createPostViewModel()
        vm.publish()
        // The empty check fails before anything is sent, so the error is already in state right
        // after publish.
        assertEquals("Add text or photo", vm.uiState.value.errorMessage)

        val events = mutableListOf<Any>()
        val scope = MainScope()
        // The collector starts before publish, so the event for the held post has someone
        // collecting it.
        scope.launch { vm.events.collect { events += it } }
        vm.onContentChange("cheap casino tonight")
        vm.publish()
        awaitValue { events.firstOrNull() }
        val pending = runBlocking { home.firestore.collection("posts").get() }.documents
            .single { it.getString("content") == "cheap casino tonight" }
        // Flagged text is still stored, but it is hidden and pending review.
        assertEquals("hidden", pending.getString("visibility"))
        assertEquals("pending_review", pending.getString("moderationStatus"))

        vm.onContentChange("casino scam")
        vm.publish()
        // Rejected text ends in an error once loading stops, and no document with that text
        // exists.
        awaitValue { vm.uiState.value.errorMessage?.takeIf { !vm.uiState.value.isLoading } }
        assertTrue(runBlocking { home.firestore.collection("posts").get() }.documents.none { it.getString("content") == "casino scam" })
        // Cancelling the main scope stops the event collector launched above.
        scope.cancel()
    }

    @Test
    fun editOwnPostSavesTextAndPhoto() {
        val postId = runBlocking { home.signUp("Editor"); post("before").id }
        val vm = home.editPostViewModel(postId)
        awaitValue { vm.uiState.value.takeIf { !it.isLoading } }
        assertEquals("before", vm.uiState.value.content)
        var saved = false
        val scope = MainScope()
        // saved follows the latest event and becomes true on EditPostEvent.Saved.
        scope.launch { vm.events.collect { saved = it == EditPostEvent.Saved } }
        vm.onContentChange("after")
        vm.onImagePicked(home.imageUri())
        vm.save()
        awaitValue { saved.takeIf { it } }
        assertEquals("after", stored(postId).getString("content"))
        // The new photo leaves an imageUrl on the document.
        assertNotNull(stored(postId).getString("imageUrl"))
        scope.cancel()
    }

    @Test
    fun editingSomeoneElsesPostFails() {
        val postId = runBlocking { home.signUp("Owner"); post("mine").id }
        // Intruder signs in last, so the edit below is attempted by someone other than the owner.
        runBlocking { home.signUp("Intruder") }
        val vm = home.editPostViewModel(postId)
        awaitValue { vm.uiState.value.takeIf { !it.isLoading } }
        vm.onContentChange("taken over")
        vm.save()
        awaitValue { vm.uiState.value.errorMessage }
        // The failed save leaves the stored content as the owner wrote it.
        assertEquals("mine", stored(postId).getString("content"))
    }

    @Test
    fun deleteOwnPostAfterConfirming() {
        val postId = runBlocking { home.signUp("Deleter"); post("to delete").id }
        val vm = home.feedViewModel()
        loaded(vm, postId)
        // The click only marks the post as pending deletion; nothing is removed until
        // confirmDeletePost.
        vm.onDeletePostClick(postId)
        assertEquals(postId, vm.uiState.value.postIdPendingDelete)
        vm.confirmDeletePost()
        awaitValue { vm.uiState.value.posts.none { it.id == postId }.takeIf { it } }
        assertNull(vm.uiState.value.postIdPendingDelete)
        // The deletion must reach the store, not just drop the post from the loaded list.
        assertFalse(stored(postId).exists)
    }

    @Test
    fun likeAndUnlikeCountOnce() {
        val postId = runBlocking { home.signUp("Liker"); post("like me").id }
        val vm = home.feedViewModel()
        vm.onLikeClick(loaded(vm, postId))
        val liked = awaitValue { loaded(vm, postId).takeIf { it.isLikedByMe } }
        // One like raises the count by exactly one.
        assertEquals(1, liked.likeCount)
        vm.onLikeClick(liked)
        val unliked = awaitValue { loaded(vm, postId).takeIf { !it.isLikedByMe } }
        assertEquals(0, unliked.likeCount)
        // Liking and then unliking brings the count back to 0, in both state and the stored
        // document.
        assertEquals(0L, stored(postId).getLong("likeCount"))
    }

    @Test
    fun bookmarkIsKeptInRoom() {
        val user = runBlocking { home.signUp("Saver") }
        val postId = runBlocking { post("keep me").id }
        val vm = home.feedViewModel()
        vm.onBookmarkClick(loaded(vm, postId))
        awaitValue { loaded(vm, postId).takeIf { it.isSavedByMe } }
        // The bookmark is read back from the Room post DAO for this user.
        assertEquals(listOf(postId), runBlocking { home.posts.bookmarkedPostIds(user.id, listOf(postId)) })
    }

    @Test
    fun commentsAreAddedAndCounted() {
        val postId = runBlocking { home.signUp("Author"); post("comment me").id }
        runBlocking { home.signUp("Commenter") }
        val vm = home.commentsViewModel(postId)
        compose.setContent { CommentsScreen(onBack = {}, viewModel = vm) }
        compose.onNode(hasSetTextAction()).performTextInput("Nice one")
        compose.onNodeWithText("Send").performClick()
        awaitValue { vm.uiState.value.comments.singleOrNull()?.takeIf { !vm.uiState.value.isSending } }
        compose.onNodeWithText("Nice one").assertExists()
        compose.onNodeWithText("Commenter").assertExists()
        // A sent comment clears the input.
        assertEquals("", vm.uiState.value.input)
        // The post's commentCount in the store rises from 0 to 1.
        assertEquals(1L, stored(postId).getLong("commentCount"))
    }

    @Test
    fun commentHeldForReviewIsSeenOnlyByItsAuthorAndRejectedOneIsNotStored() {
        val author = runBlocking { home.signUp("Poster") }
        val postId = runBlocking { post("comment me").id }
        runBlocking { home.signUp("Flagged") }
        val vm = home.commentsViewModel(postId)
        awaitValue { vm.uiState.value.takeIf { !it.isLoading } }
        vm.onInputChange("visit my casino")
        vm.sendComment()
        // The comment held for review shows up in its own writer's list.
        awaitValue { vm.uiState.value.comments.singleOrNull() }
        vm.onInputChange("casino scam")
        vm.sendComment()
        awaitValue { vm.uiState.value.errorMessage?.takeIf { !vm.uiState.value.isSending } }
        // A rejected comment leaves its text in the input.
        assertEquals("casino scam", vm.uiState.value.input)

        // After switching back to the post's author, a new view model sees no comments: neither
        // the held one nor the rejected one.
        runBlocking { home.signIn(author) }
        val other = home.commentsViewModel(postId)
        awaitValue { other.uiState.value.takeIf { !it.isLoading } }
        assertTrue(other.uiState.value.comments.isEmpty())
    }

    @Test
    fun followPostAuthor() {
        val alice = runBlocking { home.signUp("Followed").also { post("follow me") } }
        runBlocking { home.signUp("Follower") }
        val vm = home.feedViewModel()
        awaitValue { vm.uiState.value.posts.isNotEmpty().takeIf { it } }
        // The follow badge shows for an author the viewer does not follow yet.
        awaitValue { vm.showFollowBadge(alice.id).takeIf { it } }
        vm.followAuthor(alice.id)
        awaitValue { (alice.id in vm.uiState.value.followingIds).takeIf { it } }
        // After following, the author's id is in followingIds and the badge is gone.
        assertFalse(vm.showFollowBadge(alice.id))
    }

    @Test
    fun sharePostOpensTheChooserWithItsText() {
        runBlocking { home.signUp("Sharer"); post("share me #news") }
        val vm = home.feedViewModel()
        compose.setContent { FeedScreen({}, {}, {}, {}, viewModel = vm) }
        compose.waitUntil(10_000) { compose.onAllNodesWithText("share me #news").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Share").performClick()

        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        // The shared text is the author's name, a colon, a newline, then the post content.
        assertEquals("Sharer:\nshare me #news", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun backend() {
            // Starts the shared test backend before any test in this class builds a wiring.
            TestBackend.start()
        }
    }
}
