/*
 * Runs whole live-stream jobs end to end, with a host and viewers that are separate users' apps in
 * one test, each a LiveWiring side signed up against the shared test backend. Each test drives
 * view models through their public actions. It then polls with awaitValue or awaitTrue, which idle
 * the main looper until a probe holds or 15 s pass, and checks both view-model state and the
 * stored stream document. goLive and watching are the usual first steps: the host must be on air
 * with its subscriptions taken by the server before a viewer joins, or the host's listeners can
 * miss the viewer's writes.
 */
package tj.stud.gapzan.feature.reels

import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.reels.LiveWiring.Companion.awaitTrue
import tj.stud.gapzan.feature.reels.LiveWiring.Companion.awaitValue
import tj.stud.gapzan.feature.reels.LiveWiring.Companion.record
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamStartParams
import tj.stud.gapzan.feature.reels.presentation.viewmodel.GoLiveEvent
import tj.stud.gapzan.feature.reels.presentation.viewmodel.GoLiveViewModel
import tj.stud.gapzan.feature.reels.presentation.viewmodel.LiveFeedEvent
import tj.stud.gapzan.feature.reels.presentation.viewmodel.LiveFeedViewModel

/** The live jobs (L1-L11) through their view models, session, repository, data source and engine, host and viewers. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveJobsTest {
    /**
     * JUnit 4 builds a new test-class instance for each test method, so every test gets fresh
     * wiring, a fresh database handle and its own list of sides; only the backend outlives it.
     */
    private val app = LiveWiring(RuntimeEnvironment.getApplication())

    /** Every test starts with nothing on air: the backend lives as long as the JVM. */
    @Before
    fun nothingLive() = runBlocking { app.endAllStreams() }

    /**
     * Stops each side's engine, disconnects its socket and cancels its datastore scope, then
     * closes the database.
     */
    @After
    fun close() = app.close()

    /** Starts a live as [host] with [title] and returns the host's view model once it is on air and listening. */
    private fun goLive(host: LiveWiring.Side, title: String): GoLiveViewModel {
        // The title has to be set before startLive so the stream starts with it.
        val vm = host.goLive()
        vm.onTitleChange(title)
        vm.startLive()
        // A stream id only counts once isLive is also true, so an id set while still starting does
        // not end the wait; the first lambda only feeds the timeout message.
        awaitValue({ vm.uiState.value }) { vm.uiState.value.streamId?.takeIf { vm.uiState.value.isLive } }
        // Without this wait, a join or comment written before the host's subscribes reached the
        // server could be lost to the host's listeners.
        host.awaitSubscriptions()
        return vm
    }

    /** A stream started through the host's repository, without the host's camera. */
    private fun stream(host: LiveWiring.Side, title: String): String = runBlocking {
        (host.repository.startStream(LiveStreamStartParams(UUID.randomUUID().toString(), title)) as AppResult.Success).data.id
    }

    /** [viewer]'s live feed with [streamId] on its current page. */
    private fun watching(viewer: LiveWiring.Side, streamId: String): LiveFeedViewModel {
        val feed = viewer.liveFeed()
        // Entering the screen starts the feed loading. The wait then checks the current page
        // rather than the list, and it ends only when the page shows this exact stream.
        feed.onScreenEntered()
        awaitValue({ feed.uiState.value }) { feed.pageState.value.stream?.takeIf { it.id == streamId } }
        return feed
    }

    @Test
    fun goLiveThenAViewerWatchesItInTheFeed() {
        val host = runBlocking { app.signUp("Host") }
        val hostVm = goLive(host, "Morning music")
        // goLive returned only after streamId was non-null, so the !! holds here.
        val streamId = hostVm.uiState.value.streamId!!
        // A plain title passes moderation as approved, and the host's display name is copied from
        // the name given at sign-up.
        val doc = host.stored(streamId)
        assertEquals(true, doc.getBoolean("isLive"))
        assertEquals("approved", doc.getString("moderationStatus"))
        assertEquals("Host", doc.getString("hostDisplayName"))

        val viewer = runBlocking { app.signUp("Viewer") }
        val feed = watching(viewer, streamId)
        // single() holds because the before hook took every older stream off the air.
        assertEquals("Morning music", feed.uiState.value.streams.single().title)
        // The host's answer reaches the viewer, whose peer then reports the host's video.
        awaitValue({ feed.pageState.value }) { feed.pageState.value.remoteVideoTrack }
        // The host's participant list gains the viewer through the host's own listeners, so this
        // waits rather than asserting at once.
        awaitTrue({ hostVm.uiState.value.participants }) { hostVm.uiState.value.participants.any { it.userId == viewer.id } }
        assertEquals(1L, host.stored(streamId).getLong("viewerCount"))
        // Leaving the feed counts the viewer out again.
        feed.onScreenLeft()
        // The decrement arrives asynchronously after leaving, so the count is polled until it
        // reads 0.
        awaitTrue({ host.stored(streamId).getLong("viewerCount") }) { host.stored(streamId).getLong("viewerCount") == 0L }
    }

    @Test
    fun viewerChatsInTheFeedAndTheHostSeesIt() {
        val host = runBlocking { app.signUp("Host") }
        val hostVm = goLive(host, "Chat")
        val viewer = runBlocking { app.signUp("Viewer") }
        val feed = watching(viewer, hostVm.uiState.value.streamId!!)
        // The draft has spaces around it; the comment the host receives is the trimmed text.
        feed.onCommentDraftChange("  hello host  ")
        feed.sendComment()
        val comment = awaitValue({ hostVm.uiState.value.comments }) { hostVm.uiState.value.comments.firstOrNull() }
        assertEquals(listOf("hello host", "Viewer", viewer.id), listOf(comment.content, comment.authorDisplayName, comment.authorId))
        // After sending, the viewer's own page shows the one comment and the draft is cleared.
        awaitTrue { feed.pageState.value.comments.size == 1 && feed.uiState.value.commentDraft.isEmpty() }
    }

    @Test
    fun likeAndUnlikeAStream() {
        val host = runBlocking { app.signUp("Host") }
        // A stream started through the repository has no camera, which is enough for likes.
        val streamId = stream(host, "Likes")
        val viewer = runBlocking { app.signUp("Viewer") }
        val feed = watching(viewer, streamId)
        feed.toggleLike()
        awaitTrue({ feed.pageState.value }) { feed.pageState.value.isLiked }
        assertEquals(1, feed.pageState.value.displayLikeCount)
        // The like is stored as the viewer's id in likedBy, next to the count the page shows.
        assertEquals(listOf(viewer.id), host.stored(streamId).get("likedBy"))
        feed.toggleLike()
        awaitTrue({ feed.pageState.value }) { !feed.pageState.value.isLiked }
        // Unliking brings the stored count back to 0.
        assertEquals(0L, host.stored(streamId).getLong("likeCount"))
    }

    @Test
    fun followTheHostIsKeptOnThisDevice() {
        val host = runBlocking { app.signUp("Host") }
        val streamId = stream(host, "Follow")
        val viewer = runBlocking { app.signUp("Viewer") }
        val feed = watching(viewer, streamId)
        // The state is asserted straight after the toggle, with no polling. The follow is kept in
        // the viewer's LiveEngagementLocalStore, not in the stream document.
        feed.toggleFollow()
        assertTrue(feed.pageState.value.isFollowing)
        assertTrue(viewer.engagement.isFollowing(host.id))
        assertTrue(host.id in feed.uiState.value.followingHostIds)
        feed.toggleFollow()
        assertFalse(feed.pageState.value.isFollowing)
    }

    @Test
    fun duelCheersAndGiftPointsCountForTheirSide() {
        val host = runBlocking { app.signUp("Host") }
        val hostVm = goLive(host, "Duel")
        val streamId = hostVm.uiState.value.streamId!!
        val viewer = runBlocking { app.signUp("Viewer") }
        val feed = watching(viewer, streamId)
        // The challenger id is a plain string, not a signed-up user.
        hostVm.startDuelWithCoHost("challenger-1")
        awaitTrue({ feed.pageState.value.duel }) { feed.pageState.value.duel?.active == true }
        feed.cheerDuelHost()
        awaitTrue({ feed.pageState.value.duel }) { feed.pageState.value.duel?.hostLikes == 1 }
        // forHost = false aims the sheet at the challenger's side.
        feed.openGiftSheet(forHost = false)
        // Sending 5 here shows up as 50 challenger gift points, both on the page and in the stored
        // document.
        feed.sendDuelGift(5)
        awaitTrue({ feed.pageState.value.duel }) { feed.pageState.value.duel?.challengerGiftPoints == 50 }
        // Sending a gift closes the sheet.
        assertFalse(feed.uiState.value.showGiftSheet)
        assertEquals(50L, host.stored(streamId).getLong("duelChallengerGifts"))
        assertEquals("challenger-1", host.stored(streamId).getString("duelChallengerId"))
    }

    @Test
    fun viewerRequestsCoHostAndJoinsOnceTheHostApproves() {
        val host = runBlocking { app.signUp("Host") }
        val hostVm = goLive(host, "Together")
        val streamId = hostVm.uiState.value.streamId!!
        val viewer = runBlocking { app.signUp("Guest") }
        val feed = watching(viewer, streamId)
        feed.requestCoHost()
        val request = awaitValue({ hostVm.uiState.value.coHostRequests }) { hostVm.uiState.value.coHostRequests.firstOrNull() }
        assertEquals(listOf(viewer.id, "Guest"), listOf(request.requesterId, request.requesterName))
        // The viewer's own status reads PENDING while the host sees the request.
        assertEquals(CoHostRequestStatus.PENDING, feed.uiState.value.coHostStatus)

        hostVm.approveCoHost(viewer.id)
        // pendingCoHostStreamId becomes set only once the host's approval reaches the viewer; it
        // is also written into coHostIds.
        awaitValue({ feed.uiState.value }) { feed.uiState.value.pendingCoHostStreamId }
        assertEquals(listOf(viewer.id), host.stored(streamId).get("coHostIds"))
        // Joining as co-host is a separate step that the viewer takes after approval.
        feed.beginCoHostConnection()
        awaitTrue({ feed.pageState.value }) { feed.pageState.value.isCoHosting }
        // The host's peer for the co-host reports the co-host's camera track.
        awaitTrue({ hostVm.uiState.value.coHostVideoTracks }) { viewer.id in hostVm.uiState.value.coHostVideoTracks }
    }

    @Test
    fun pollVotesAndAudienceQuestions() {
        val host = runBlocking { app.signUp("Host") }
        val hostVm = goLive(host, "Poll")
        val streamId = hostVm.uiState.value.streamId!!
        val viewer = runBlocking { app.signUp("Viewer") }
        val feed = watching(viewer, streamId)
        // The first poll in the viewer's features is the one the host just created.
        hostVm.createPoll("Tea or coffee?", listOf("Tea", "Coffee"))
        val poll = awaitValue({ feed.pageState.value.interactiveFeatures }) {
            feed.pageState.value.interactiveFeatures.filterIsInstance<LiveInteractiveFeature.Poll>().firstOrNull()
        }
        // Option index 1 is "Coffee", so the vote counts become [0, 1].
        feed.votePoll(poll.id, 1)
        awaitTrue({ feed.pageState.value.interactiveFeatures }) {
            feed.pageState.value.interactiveFeatures.any { it is LiveInteractiveFeature.Poll && it.votes == listOf(0, 1) }
        }
        feed.submitQuestion("When is the next live?")
        // The question arrives on the host side carrying the viewer's display name as its author.
        val question = awaitValue({ hostVm.uiState.value.interactiveFeatures }) {
            hostVm.uiState.value.interactiveFeatures.filterIsInstance<LiveInteractiveFeature.AudienceQuestion>().firstOrNull()
        }
        assertEquals(listOf("Viewer", "When is the next live?"), listOf(question.authorName, question.text))
        // Index 1 marks "4" as the correct answer, and the viewer sees that same index.
        hostVm.createQuiz("2 + 2?", listOf("3", "4"), 1)
        awaitTrue({ feed.pageState.value.interactiveFeatures }) {
            feed.pageState.value.interactiveFeatures.any { it is LiveInteractiveFeature.Quiz && it.correctIndex == 1 }
        }
    }

    @Test
    fun goLiveIsModeratedBeforeTheStreamStarts() {
        val host = runBlocking { app.signUp("Host") }
        // One flagged word in the title still lets the stream go on air, because goLive returned,
        // but it is stored as pending_review and not eligible for the feed.
        val flagged = goLive(host, "Casino night")
        val pending = host.stored(flagged.uiState.value.streamId!!)
        assertEquals("pending_review", pending.getString("moderationStatus"))
        assertEquals(false, pending.getBoolean("feedEligible"))
        // A stream waiting for a moderator stays out of the feed.
        val viewer = runBlocking { app.signUp("Viewer") }
        val feed = viewer.liveFeed()
        // Waiting for loading to end first keeps the next assertion from passing on a list that is
        // still empty.
        awaitTrue({ feed.uiState.value }) { !feed.uiState.value.isLoading }
        assertTrue(feed.uiState.value.streams.none { it.id == flagged.uiState.value.streamId })
        flagged.stopLive()

        // A title the moderator rejects outright never creates a stream.
        val rejected = host.goLive()
        rejected.onTitleChange("casino scam")
        rejected.startLive()
        // The error only counts once isStarting is false, so a leftover error from an attempt
        // still under way is ignored.
        awaitValue({ rejected.uiState.value }) { rejected.uiState.value.error?.takeIf { !rejected.uiState.value.isStarting } }
        assertFalse(rejected.uiState.value.isLive)
        assertNull(rejected.uiState.value.streamId)
    }

    @Test
    fun hostRejectsARequestAndKicksAViewer() {
        val host = runBlocking { app.signUp("Host") }
        val hostVm = goLive(host, "Controls")
        val streamId = hostVm.uiState.value.streamId!!
        val viewer = runBlocking { app.signUp("Viewer") }
        val feed = watching(viewer, streamId)
        // Recording starts before the request, since record only collects events from now on.
        val events = feed.record(feed.events)
        feed.requestCoHost()
        awaitTrue({ hostVm.uiState.value.coHostRequests }) { hostVm.uiState.value.coHostRequests.isNotEmpty() }
        hostVm.rejectCoHost(viewer.id)
        // Rejection moves the viewer's status away from PENDING and leaves coHostIds empty.
        awaitTrue({ feed.uiState.value }) { feed.uiState.value.coHostStatus != CoHostRequestStatus.PENDING }
        assertEquals(emptyList<String>(), host.stored(streamId).get("coHostIds"))

        // The viewer has to be in the participant list first, so its later removal shows the kick
        // worked.
        awaitTrue({ hostVm.uiState.value.participants }) { hostVm.uiState.value.participants.any { it.userId == viewer.id } }
        hostVm.kickViewer(viewer.id)
        awaitTrue({ events }) { LiveFeedEvent.Kicked in events }
        // The kick both sends the viewer a Kicked event and stores the viewer id in
        // bannedViewerIds.
        assertEquals(listOf(viewer.id), host.stored(streamId).get("bannedViewerIds"))
        awaitTrue({ hostVm.uiState.value.participants }) { hostVm.uiState.value.participants.none { it.userId == viewer.id } }
    }

    @Test
    fun endLiveClosesTheStreamForItsViewers() {
        val host = runBlocking { app.signUp("Host") }
        val hostVm = goLive(host, "Bye")
        val streamId = hostVm.uiState.value.streamId!!
        // Host events are recorded before stopLive so that Finished is not missed.
        val hostEvents = hostVm.record(hostVm.events)
        val viewer = runBlocking { app.signUp("Viewer") }
        val feed = watching(viewer, streamId)
        val viewerEvents = feed.record(feed.events)
        hostVm.stopLive()
        awaitTrue({ hostEvents }) { GoLiveEvent.Finished in hostEvents }
        assertFalse(hostVm.uiState.value.isLive)
        // Ending the live also stops the host's WebRTC engine.
        assertFalse(host.engine.isHosting())
        val ended = host.stored(streamId)
        assertEquals(false, ended.getBoolean("isLive"))
        // A missing endedAt reads as 0 through the elvis and fails the check.
        assertTrue((ended.getLong("endedAt") ?: 0L) > 0L)
        awaitTrue({ viewerEvents }) { LiveFeedEvent.StreamEnded in viewerEvents }
    }

    @Test
    fun watchAGivenStreamWithItsChat() {
        val host = runBlocking { app.signUp("Host") }
        val hostVm = goLive(host, "Watch me")
        val streamId = hostVm.uiState.value.streamId!!
        val viewer = runBlocking { app.signUp("Viewer") }
        // Joins by stream id through a SavedStateHandle, not through the feed, yet it still counts
        // as a viewer.
        val watch = viewer.watch(streamId)
        awaitValue({ watch.uiState.value }) { watch.uiState.value.remoteVideoTrack }
        assertEquals("Watch me", watch.uiState.value.stream?.title)
        assertEquals(1L, host.stored(streamId).getLong("viewerCount"))
        watch.onCommentDraftChange("hi")
        watch.sendComment()
        awaitTrue({ watch.uiState.value.comments }) { watch.uiState.value.comments.any { it.content == "hi" } }
        // Leaving removes the viewer both from the host's participants and from the stored count.
        watch.leave()
        awaitTrue({ hostVm.uiState.value.participants }) { hostVm.uiState.value.participants.none { it.userId == viewer.id } }
        awaitTrue({ host.stored(streamId).getLong("viewerCount") }) { host.stored(streamId).getLong("viewerCount") == 0L }
    }
}
