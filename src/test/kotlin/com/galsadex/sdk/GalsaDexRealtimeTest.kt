/*
 * Checks the realtime socket client against a live server. One test shows that document changes,
 * pushes and interest stats arrive as events on subscribed channels; the other shows that the
 * client reconnects and subscribes again after the server restarts. Every event from a recorded
 * client goes into one shared list, which the await helper polls, and the scope that collects into
 * it is cancelled after each test. Since a subscribe frame gets no reply, await keeps repeating
 * the triggering action until a matching event shows up or 15 seconds pass.
 */
package com.galsadex.sdk

import com.galsadex.sdk.firestore.MiniFirestore
import com.galsadex.sdk.internal.HttpClient
import com.galsadex.sdk.models.SdkAuthResponse
import com.galsadex.sdk.models.SdkRegisterRequest
import com.galsadex.sdk.models.SdkUpdateInterestsRequest
import com.galsadex.sdk.realtime.MiniRealtime
import com.galsadex.sdk.realtime.RealtimeEvent
import galsadex.server.GalsaDexServer
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import tj.stud.gapzan.testing.TestBackend
import tj.stud.gapzan.testing.TestBackend.signUp

class GalsaDexRealtimeTest {
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Collectors append from IO threads while the test thread reads, hence a copy-on-write list.
     */
    private val received = CopyOnWriteArrayList<RealtimeEvent>()

    @After
    fun tearDown() = scope.cancel()

    /**
     * Both tests record before calling connect, so the first Connected event is not missed.
     */
    private fun MiniRealtime.record() = also { realtime -> scope.launch { realtime.events.collect { received += it } } }

    /**
     * Counts successful connects; the restart test waits for this to reach 2.
     */
    private fun connects() = received.count { it == RealtimeEvent.Connected(true) }

    /** Repeats [action] until an event matches: a subscribe frame has no answer to wait for. */
    private suspend inline fun <reified T : RealtimeEvent> await(crossinline action: suspend () -> Unit, crossinline match: (T) -> Boolean): T =
        withTimeout(15_000) {
            // Each round runs the action once, then checks ten times at 50 ms. The action thus
            // repeats about every half second, which covers a subscription that was not yet active
            // on an earlier try.
            while (true) {
                action()
                repeat(10) {
                    received.filterIsInstance<T>().firstOrNull { match(it) }?.let { return@withTimeout it }
                    delay(50)
                }
            }
            // The loop ends only by the return above or by the timeout, so this line never runs.
            @Suppress("UNREACHABLE_CODE") error("unreachable")
        }

    @Test
    fun `realtime - firestore, push and interests events reach the socket`() = runBlocking {
        val galsaDex = TestBackend.galsaDex()
        val me = galsaDex.signUp("live").user
        val realtime = galsaDex.realtime().record()
        realtime.connect()
        // The action is empty because connect has already been sent; this only waits for a
        // Connected event with ok set.
        await<RealtimeEvent.Connected>({}) { it.ok }
        // A random collection name keeps this subscription from seeing writes made by other tests.
        val collection = "public/live-${UUID.randomUUID()}"
        realtime.subscribe(collection)
        realtime.subscribe("interests/stats")

        val change = await<RealtimeEvent.FirestoreChange>({ galsaDex.firestore.update("$collection/s1", mapOf("title" to "On air")) }) { true }
        assertEquals("$collection/s1", change.path)
        assertEquals("$collection/s1", change.document?.path)
        val push = await<RealtimeEvent.Push>({
            // Writing a notification document for this user is what produces the Push event
            // awaited here.
            galsaDex.firestore.set("public/notifications/${UUID.randomUUID()}", mapOf("userId" to me.id, "title" to "T", "body" to "B", "type" to "message"))
        }) { true }
        assertEquals("T", push.notification.title)
        // The interests update is what should produce a change of kind stats on the
        // interests/stats channel subscribed above.
        await<RealtimeEvent.InterestsChange>({ galsaDex.interests.updateMyInterests(SdkUpdateInterestsRequest(listOf("music"))) }) { it.kind == "stats" }
        realtime.disconnect()
    }

    @Test
    fun `realtime reconnects after the server restarts and subscribes again`() = runBlocking {
        // A server of its own, not TestBackend, so stopping it affects no other test.
        val server = GalsaDexServer().start()
        try {
            val http = HttpClient(server.url)
            val session = http.post<SdkAuthResponse, SdkRegisterRequest>("/api/auth/register", SdkRegisterRequest("rt@gapzan.test", "secret-1"))
            http.setAccessToken(session.token)
            val firestore = MiniFirestore(http)
            // The token is passed as a lambda, so a reconnect asks for it again instead of holding
            // one copy.
            val realtime = MiniRealtime(server.url) { session.token }.record()
            realtime.connect()
            realtime.subscribe("public/calls")
            await<RealtimeEvent.FirestoreChange>({ firestore.update("public/calls/c1", mapOf("status" to "ringing")) }) { true }

            server.stop()
            // The server restarts on the same port so the URL the client holds still reaches it.
            server.start(server.port)
            // A second Connected(true) is the reconnect.
            withTimeout(15_000) { while (connects() < 2) delay(50) }
            // Clearing drops the earlier c1 change, so the await below can only match a change
            // made after the reconnect.
            received.clear()
            // The test does not subscribe again, so this change can only arrive if the client
            // renewed its public/calls subscription by itself.
            val change = await<RealtimeEvent.FirestoreChange>({ firestore.update("public/calls/c1", mapOf("status" to "accepted")) }) { true }
            assertEquals("public/calls/c1", change.path)
            realtime.disconnect()
        } finally {
            server.stop()
        }
    }
}
