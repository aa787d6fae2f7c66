/*
 * Keeps one realtime socket and hands its events to the app: document changes go to per-path
 * callbacks, while push notifications and interest changes go to shared flows. Callers register a
 * path with subscribe; the first listener on a path subscribes it on the socket, and the last
 * handle called unsubscribes it. An event collector and a periodic health loop both reconnect
 * while connectRequested is set. socketOpen, updated from Connected and Error events, is what
 * isConnected reports. Pending pushes are fetched and acknowledged separately, with failures
 * swallowed.
 */
package tj.stud.gapzan.core.data.realtime

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.models.SdkPushNotification
import com.galsadex.sdk.push.MiniPush
import com.galsadex.sdk.realtime.MiniRealtime
import com.galsadex.sdk.realtime.RealtimeEvent
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.data.time.ServerClock

@Singleton
class GapZanRealtimeService @Inject constructor(
    private val galsaDex: GalsaDex,
    private val miniPush: MiniPush,
    private val session: LocalSessionProvider,
) {
    /**
     * SupervisorJob keeps a failure in the clock sync, the collector or the health loop from
     * cancelling the other jobs in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Callbacks per normalized path; a path's entry is removed once its set becomes empty.
     */
    private val pathCallbacks = ConcurrentHashMap<String, MutableSet<() -> Unit>>()
    /**
     * Live listener count per path, kept separately so the socket subscription follows the first
     * and last listener and can be replayed after a reconnect.
     */
    private val subscriptionCounts = ConcurrentHashMap<String, Int>()
    private var eventsJob: Job? = null
    private var healthJob: Job? = null

    /**
     * Set by ensureConnected and cleared by disconnect; both reconnect paths retry only while it
     * is true.
     */
    @Volatile internal var connectRequested = false
    @Volatile internal var socketOpen = false

    /**
     * Without replay, emissions made while no one collects are dropped; the extra buffer lets emit
     * avoid suspending for slow collectors up to 32 items.
     */
    private val _pushEvents = MutableSharedFlow<SdkPushNotification>(extraBufferCapacity = 32)
    val pushEvents: SharedFlow<SdkPushNotification> = _pushEvents.asSharedFlow()

    private val _interestsEvents = MutableSharedFlow<RealtimeEvent.InterestsChange>(extraBufferCapacity = 32)
    val interestsEvents: SharedFlow<RealtimeEvent.InterestsChange> = _interestsEvents.asSharedFlow()

    private val realtime by lazy {
        // The token is read through a lambda, so the socket may see a newer token than the one
        // present when it was created.
        MiniRealtime(galsaDex.baseUrl) { session.accessToken }
    }

    @Synchronized
    fun ensureConnected() {
        // Clock sync is launched before the token check, so it runs even when no session exists.
        scope.launch { ServerClock.syncIfNeeded(galsaDex.baseUrl) }
        if (session.accessToken.isNullOrBlank()) return
        connectRequested = true
        startEventCollectorIfNeeded()
        startHealthMonitorIfNeeded()
        // An open socket is kept; connecting again would drop it and the events sent meanwhile.
        val ok = runCatching { if (!socketOpen) realtime.connect() }
        // A failed connect marks the socket closed, leaving the health loop to retry it.
        if (ok.isFailure) {
            socketOpen = false
        }
        // Replays every path that still has listeners, so the server side matches the local counts
        // after a connect.
        subscriptionCounts.keys.forEach { path ->
            if (subscriptionCounts[path]?.let { it > 0 } == true) {
                realtime.subscribe(path)
            }
        }
    }

    /** Returns a handle that removes [onChange] and unsubscribes the path once nobody listens. */
    fun subscribe(path: String, onChange: () -> Unit): () -> Unit {
        // Trimming slashes lets "/rooms/" and "rooms" share one entry and one socket subscription.
        val normalized = path.trim('/')
        ensureConnected()
        pathCallbacks.compute(normalized) { _, callbacks ->
            (callbacks ?: ConcurrentHashMap.newKeySet()).apply { add(onChange) }
        }
        // Only the transition to one subscribes on the socket: a second listener on the same path
        // gets 2 and causes no call.
        val nextCount = subscriptionCounts.compute(normalized) { _, count -> (count ?: 0) + 1 } ?: 1
        if (nextCount == 1) {
            realtime.subscribe(normalized)
        }
        return {
            pathCallbacks.computeIfPresent(normalized) { _, callbacks ->
                callbacks.remove(onChange)
                callbacks.takeIf { it.isNotEmpty() }
            }
            // A missing count is treated as 1. Reaching zero unsubscribes, and returning null
            // removes the entry.
            subscriptionCounts.compute(normalized) { _, count ->
                val left = (count ?: 1) - 1
                if (left <= 0) {
                    realtime.unsubscribe(normalized)
                    null
                } else left
            }
        }
    }

    suspend fun fetchPendingPushes(): List<SdkPushNotification> {
        ensureConnected()
        // Any failure yields an empty list rather than an exception.
        return runCatching { miniPush.fetchPending() }.getOrDefault(emptyList())
    }

    suspend fun acknowledgePushes(ids: List<String>) {
        if (ids.isEmpty()) return
        ensureConnected()
        runCatching { miniPush.acknowledge(ids) }
    }

    suspend fun syncPendingPushes(): List<SdkPushNotification> = fetchPendingPushes()

    fun isConnected(): Boolean = socketOpen

    /**
     * Drops all callbacks and counts, so a later ensureConnected has nothing to resubscribe.
     */
    fun disconnect() {
        connectRequested = false
        socketOpen = false
        realtime.disconnect()
        eventsJob?.cancel()
        eventsJob = null
        healthJob?.cancel()
        healthJob = null
        pathCallbacks.clear()
        subscriptionCounts.clear()
    }

    private fun startEventCollectorIfNeeded() {
        if (eventsJob?.isActive == true) return
        // Undispatched, the collector subscribes before connect() runs: the events flow keeps nothing for a late
        // subscriber, and a lost Connected would leave the open socket counted as closed.
        eventsJob = scope.launch(start = CoroutineStart.UNDISPATCHED) {
            realtime.events.collect { event ->
                when (event) {
                    is RealtimeEvent.FirestoreChange -> notifyPathsMatching(event.path)
                    is RealtimeEvent.Push -> _pushEvents.emit(event.notification)
                    is RealtimeEvent.Connected -> {
                        // The Connected event's flag is the only thing that sets socketOpen to
                        // true.
                        socketOpen = event.ok
                        if (event.ok) {
                            subscriptionCounts.keys.forEach { path ->
                                if (subscriptionCounts[path]?.let { it > 0 } == true) {
                                    realtime.subscribe(path)
                                }
                            }
                        } else if (connectRequested) {
                            // A refused connection is retried after two seconds, but only while a
                            // connection is still wanted.
                            delay(2_000)
                            runCatching { realtime.connect() }
                        }
                    }
                    is RealtimeEvent.Error -> socketOpen = false
                    is RealtimeEvent.InterestsChange -> _interestsEvents.emit(event)
                    else -> Unit
                }
            }
        }
    }

    /** Periodically retries the connection while one is wanted but the socket is down. */
    private fun startHealthMonitorIfNeeded() {
        if (healthJob?.isActive == true) return
        healthJob = scope.launch {
            while (isActive) {
                // Every 25 seconds, this catches drops that produced no further Connected event.
                delay(HEALTH_CHECK_INTERVAL_MS)
                if (connectRequested && !socketOpen) {
                    runCatching { realtime.connect() }
                }
            }
        }
    }

    private fun notifyPathsMatching(documentPath: String) {
        val norm = documentPath.trim('/')
        pathCallbacks.forEach { (sub, callbacks) ->
            if (norm == sub || norm.startsWith("$sub/")) {
                // Each callback runs in runCatching, so one throwing listener does not skip the
                // rest or stop the collector.
                callbacks.forEach { runCatching { it() } }
            }
        }
    }

    companion object {
        private const val HEALTH_CHECK_INTERVAL_MS = 25_000L
    }
}
