/*
 * Checks the repository rules directly: each test runs in runBlocking and calls the suspend
 * repository methods of different sides. Results are unwrapped with data, a cast to Success, and
 * message, a cast to Error, so a result of the other kind fails the test with a
 * ClassCastException. Every stream is started with a random id and checked through its own
 * document, and the feed-ranking test uses no backend at all. The after hook also resets the
 * process-wide server clock, since one test moves it.
 */
package tj.stud.gapzan.feature.reels

import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.reels.LiveWiring.Companion.awaitValue
import tj.stud.gapzan.feature.reels.data.algorithm.LiveFeedRanker
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature
import tj.stud.gapzan.feature.reels.domain.model.LiveCategory
import tj.stud.gapzan.feature.reels.domain.model.LiveStream
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamStartParams
import tj.stud.gapzan.testing.syncServerClock

/** The rules the live jobs rest on: moderation of comments, co-host requests, host-only actions, duels, polls, bans, ranking. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LiveRulesTest {
    /**
     * A fresh instance per test method, as in the other live tests.
     */
    private val app = LiveWiring(RuntimeEnvironment.getApplication())

    /** ServerClock is process-wide: its anchors are cleared, so no later test reads the clock a test set. */
    @After
    fun close() {
        app.close()
        syncServerClock(0L, 0L)
    }

    /**
     * Fails with a cast error when the result is an Error, so it doubles as an assertion of
     * success.
     */
    private fun <T> AppResult<T>.data(): T = (this as AppResult.Success).data

    /**
     * The mirror of data: it returns the error's message and fails when the call succeeded.
     */
    private fun AppResult<*>.message(): String? = (this as AppResult.Error).exception.message

    /**
     * Each start gets a new random id and goes through the repository, with no camera.
     */
    private suspend fun LiveWiring.Side.start(title: String = "Live") =
        repository.startStream(LiveStreamStartParams(UUID.randomUUID().toString(), title)).data().id

    @Test
    fun commentsAreCheckedAndModeratedBeforeTheyAreStored() = runBlocking {
        val host = app.signUp("Host")
        val streamId = host.start()
        val viewer = app.signUp("Viewer")
        // A blank comment is rejected as a validation error before moderation runs.
        assertTrue((viewer.repository.sendComment(streamId, "   ") as AppResult.Error).exception is AppException.Validation)
        // Two flagged words are rejected outright, while the single flagged word below is only
        // held for review.
        assertEquals("Content breaks the community rules", viewer.repository.sendComment(streamId, "casino scam").message())

        // One flagged word waits for a moderator: stored hidden, shown to its author only.
        viewer.repository.sendComment(streamId, "casino tonight").data()
        // Reads the raw comments subcollection, which shows what was stored, not what the
        // listeners filter.
        val stored = host.firestore.collection("live_streams").document(streamId).collection("comments").get().documents
        assertEquals(listOf(false to "pending_review"), stored.map { it.getBoolean("visible") to it.getString("moderationStatus") })
        // The author's observer includes the hidden comment, while the host's observer leaves it
        // out.
        assertEquals(1, viewer.repository.observeComments(streamId).first().size)
        assertEquals(0, host.repository.observeComments(streamId).first().size)

        host.repository.endStream(streamId).data()
        // Once the stream has ended, new comments are refused.
        assertEquals("Stream is not live", viewer.repository.sendComment(streamId, "late").message())
    }

    @Test
    fun coHostRequestsAreOneAtATimeAndLimitedBySlots() = runBlocking {
        val host = app.signUp("Host")
        val streamId = host.start()
        // The host asking to co-host its own stream is refused.
        assertEquals("Host cannot request co-host", host.repository.requestCoHost(streamId).message())
        val first = app.signUp("First")
        first.repository.requestCoHost(streamId).data()
        // A second request from the same user succeeds but adds nothing: the host sees 2 requests,
        // one from each user.
        first.repository.requestCoHost(streamId).data()
        val second = app.signUp("Second")
        second.repository.requestCoHost(streamId).data()
        assertEquals(2, host.repository.observeCoHostRequests(streamId).first().size)
        // Approval is visible to the requester through its own request observer.
        host.repository.respondCoHostRequest(streamId, first.id, approve = true).data()
        assertEquals(CoHostRequestStatus.APPROVED, first.repository.observeMyCoHostRequest(streamId).first()?.status)
        // DUO keeps one seat besides the host's: the other pending request can no longer be approved, nor a new one made.
        assertEquals("Co-host slots full", host.repository.respondCoHostRequest(streamId, second.id, approve = true).message())
        assertEquals(listOf(first.id), host.stored(streamId).get("coHostIds"))
        val third = app.signUp("Third")
        // A new request is refused once the seat is taken, not only its approval.
        assertEquals("Co-host slots full", third.repository.requestCoHost(streamId).message())
        host.repository.endStream(streamId).data()
        // After the end, a request fails on the stream being off air rather than on slots.
        assertEquals("Stream is not live", third.repository.requestCoHost(streamId).message())
    }

    @Test
    fun onlyTheHostControlsTheStream() = runBlocking {
        val host = app.signUp("Host")
        val streamId = host.start()
        val other = app.signUp("Other")
        other.repository.requestCoHost(streamId).data()
        val denied = "Only host can perform this action"
        // Creating interactive features, starting duels and answering requests share one denial
        // message, while kicking and ending each have their own.
        assertEquals(denied, other.repository.publishInteractiveFeature(streamId, LiveInteractiveFeature.Poll("", "Q", listOf("a", "b"))).message())
        assertEquals(denied, other.repository.startDuel(streamId, other.id, "Other", null).message())
        assertEquals(denied, other.repository.respondCoHostRequest(streamId, other.id, approve = true).message())
        assertEquals("Only host can kick viewers", other.repository.kickViewer(streamId, host.id).message())
        assertEquals("Only host can end stream", other.repository.endStream(streamId).message())
        // The stream stays live and no co-host is added, even though the other user's own request
        // is pending.
        assertEquals(true, host.stored(streamId).getBoolean("isLive"))
        assertEquals(emptyList<String>(), host.stored(streamId).get("coHostIds"))
    }

    @Test
    fun duelScoresPickTheWinnerAndNeedAnActiveDuel() = runBlocking {
        val host = app.signUp("Host")
        val streamId = host.start()
        val fan = app.signUp("Fan")
        // Cheering before any duel has started is refused.
        assertEquals("Duel is not active", fan.repository.addDuelCheer(streamId, forHost = true).message())
        host.repository.startDuel(streamId, "guest", "Guest", null).data()
        // Zero gift points are refused.
        assertEquals("Invalid gift points", fan.repository.addDuelGiftPoints(streamId, forHost = true, points = 0).message())
        // One cheer for each side gives a tie.
        fan.repository.addDuelCheer(streamId, forHost = true).data()
        fan.repository.addDuelCheer(streamId, forHost = false).data()
        // A tie leaves the winner unset.
        assertNull(host.repository.endDuel(streamId).data().duel)
        assertNull(host.stored(streamId).getString("duelWinnerId"))

        // A new duel starts from zero; the tied cheers above do not carry over.
        host.repository.startDuel(streamId, "guest", "Guest", null).data()
        val scored = fan.repository.addDuelGiftPoints(streamId, forHost = false, points = 2).data().duel!!
        // 2 gift points become a challenger score of 20.
        assertEquals(20, scored.challengerScore)
        host.repository.endDuel(streamId).data()
        // 20 against the host's 0 makes the challenger the stored winner.
        assertEquals("guest", host.stored(streamId).getString("duelWinnerId"))
    }

    @Test
    fun aDuelCountsDownFromItsFullLengthOnTheClockItsEndWasWrittenWith() = runBlocking {
        // The server's clock runs 55 s behind the device's.
        syncServerClock(System.currentTimeMillis() - 55_000)
        val host = app.signUp("Host")
        val duel = host.repository.startDuel(host.start(), "guest", "Guest", null).data().duel!!
        // Had the end been written on the server's clock and read against the device's, about 55 s
        // would be lost; the range asserts almost the full length remains.
        assertTrue("${duel.remainingMs} ms left", duel.remainingMs in 59_000..60_000)
    }

    @Test
    fun pollVotesAndQuestionsAreValidated() = runBlocking {
        val host = app.signUp("Host")
        val streamId = host.start()
        // The poll has two options, so valid indexes are 0 and 1.
        val poll = host.repository.publishInteractiveFeature(streamId, LiveInteractiveFeature.Poll("", "Q", listOf("a", "b"))).data() as LiveInteractiveFeature.Poll
        val fan = app.signUp("Fan")
        // Index 2 is past the last option.
        assertEquals("Invalid option", fan.repository.votePoll(streamId, poll.id, 2).message())
        assertEquals("Poll not found", fan.repository.votePoll(streamId, "missing", 0).message())
        assertEquals("Empty question", fan.repository.submitAudienceQuestion(streamId, "  ").message())
        fan.repository.votePoll(streamId, poll.id, 0).data()
        // A user votes once per poll; a second vote, even for another option, is refused.
        assertEquals("Already voted", fan.repository.votePoll(streamId, poll.id, 1).message())
        app.signUp("Fan2").repository.votePoll(streamId, poll.id, 0).data()
        val votes = host.repository.observeInteractiveFeatures(streamId).first()
            .filterIsInstance<LiveInteractiveFeature.Poll>().single().votes
        // Two votes for option 0 and none for option 1 give [2, 0].
        assertEquals(listOf(2, 0), votes)
    }

    @Test
    fun aLikeCountNeverDropsBelowZero() = runBlocking {
        val host = app.signUp("Host")
        val streamId = host.start()
        // Unliking a stream that nobody liked keeps the count at 0 rather than going to -1.
        assertEquals(0, host.repository.toggleStreamLike(streamId, currentlyLiked = true).data().likeCount)
        val liked = host.repository.toggleStreamLike(streamId, currentlyLiked = false).data()
        assertTrue(liked.isLikedByMe)
        assertEquals(1, liked.likeCount)
        // A stale "not liked" sent again leaves the count matching likedBy.
        assertEquals(1, host.repository.toggleStreamLike(streamId, currentlyLiked = false).data().likeCount)
    }

    @Test
    fun aKickedViewerCannotWatchAgain() {
        // Signs up the host and starts its stream in one block, returning the pair.
        val (host, streamId) = runBlocking { app.signUp("Host").let { it to it.start() } }
        val viewer = runBlocking { app.signUp("Viewer") }
        runBlocking {
            // The viewer document is written first, so the kick has something to remove.
            viewer.source.ensureViewerLink(streamId, viewer.id)
            host.repository.kickViewer(streamId, viewer.id).data()
            assertFalse(viewer.firestore.collection("live_streams").document(streamId).collection("viewers").document(viewer.id).get().exists)
            // After a kick, the data source refuses to link the same viewer again.
            assertEquals("Banned from stream", runCatching { viewer.source.ensureViewerLink(streamId, viewer.id) }.exceptionOrNull()?.message)
        }
        val watch = viewer.watch(streamId)
        // The watch screen shows its own "Access denied" text, not the data source's message.
        assertEquals("Access denied", awaitValue({ watch.uiState.value }) { watch.uiState.value.error })
        // A count that was never written reads as 0 through the elvis.
        assertEquals(0L, host.stored(streamId).getLong("viewerCount") ?: 0L)
    }

    @Test
    fun theFeedRanksFollowedAndMatchingStreamsFirst() {
        // Every stream starts at 0L, so the start time does not separate them in the ranking.
        fun live(id: String, hostId: String, title: String, viewers: Int = 0, category: LiveCategory = LiveCategory.FOR_YOU) =
            LiveStream(id, hostId, hostId, null, title, category = category, isLive = true, startedAt = 0L, endedAt = null, viewerCount = viewers)
        val streams = listOf(
            live("own", "me", "My stream", viewers = 50),
            live("busy", "a", "Chat", viewers = 40),
            live("music", "b", "Live DJ set", category = LiveCategory.MUSIC),
            live("followed", "c", "Talk"),
        )
        // The user is "me" and follows only host "c"; the other signal sets and the map are empty.
        val signals = LiveFeedRanker.UserSignals("me", emptySet(), setOf("c"), emptySet(), emptySet(), emptySet(), emptyMap())
        // The followed stream ranks first despite having no viewers, ahead of streams with 40 and
        // 50 viewers.
        assertEquals("followed", LiveFeedRanker.rank(streams, LiveCategory.FOR_YOU, signals).first().id)
        // The user's own stream ranks last despite having the most viewers.
        assertEquals("own", LiveFeedRanker.rank(streams, LiveCategory.FOR_YOU, signals).last().id)
        // Following keeps only the streams of followed hosts while one of them is live.
        assertEquals(listOf("followed"), LiveFeedRanker.rank(streams, LiveCategory.FOLLOWING, signals).map { it.id })
        // Without a followed host on air, Following shows every live stream.
        assertEquals(4, LiveFeedRanker.rank(streams, LiveCategory.FOLLOWING, signals.copy(followingHostIds = emptySet())).size)
        // A category tab keeps only the streams in that category.
        assertEquals(listOf("music"), LiveFeedRanker.rank(streams, LiveCategory.MUSIC, signals).map { it.id })
        // Streams that are not live are dropped, leaving an empty feed.
        assertEquals(emptyList<LiveStream>(), LiveFeedRanker.rank(streams.map { it.copy(isLive = false) }, LiveCategory.FOR_YOU, signals))
    }
}
