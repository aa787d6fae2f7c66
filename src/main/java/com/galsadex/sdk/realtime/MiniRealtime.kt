/*
 * Keeps one OkHttp WebSocket open to the server's realtime endpoint, authenticated by a token
 * query parameter, and republishes what arrives as RealtimeEvent values on a shared flow. connect
 * turns on reconnection and opens the socket, and disconnect turns it off and forgets
 * subscriptions. Subscribed paths live in a set that is replayed on every successful open.
 * Failures and non-1000 closes of the current socket schedule a backoff reconnect while
 * reconnection is on. Incoming text is parsed by its "type"; text that cannot be parsed is emitted
 * as a raw Message.
 */
package com.galsadex.sdk.realtime

import com.galsadex.sdk.internal.sdkJson
import com.galsadex.sdk.models.SdkFirestoreDocument
import com.galsadex.sdk.models.SdkPushNotification
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

class MiniRealtime(
    private val baseUrl: String,
    private val tokenProvider: () -> String?,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * A read timeout of zero disables it, so an idle socket is not dropped, while the 15-second
     * pings keep the link checked.
     */
    private val client = OkHttpClient.Builder()
        .pingInterval(15, TimeUnit.SECONDS)
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(0, TimeUnit.SECONDS)
        .build()

    private var webSocket: WebSocket? = null
    private var reconnectJob: Job? = null
    private var reconnectAttempts = 0
    private val shouldStayConnected = AtomicBoolean(false)
    private val pendingSubscriptions = mutableSetOf<String>()

    /**
     * Events are not replayed, so a collector sees only what is emitted after it starts; up to 64
     * events buffer before emit suspends.
     */
    private val _events = MutableSharedFlow<RealtimeEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<RealtimeEvent> = _events

    fun connect() {
        shouldStayConnected.set(true)
        reconnectAttempts = 0
        openSocket()
    }

    fun subscribe(path: String) {
        // trim with an empty char array strips nothing, so the path is kept exactly as given.
        val normalized = path.trim(*charArrayOf())
        // Kept in the set so that onOpen re-sends it after every connect or reconnect.
        pendingSubscriptions.add(normalized)
        send("""{"type":"subscribe","path":"$normalized"}""")
    }

    fun unsubscribe(path: String) {
        val normalized = path.trim(*charArrayOf())
        pendingSubscriptions.remove(normalized)
        send("""{"type":"unsubscribe","path":"$normalized"}""")
    }

    fun sendMessage(text: String) {
        // toString of a JsonPrimitive string gives the quoted, escaped form, e.g. a"b becomes
        // "a\"b".
        val escaped = JsonPrimitive(text).toString()
        send("""{"type":"message","text":$escaped}""")
    }

    fun disconnect() {
        shouldStayConnected.set(false)
        reconnectJob?.cancel()
        reconnectJob = null
        // The field is cleared right after close, so the onClosed identity check returns early and
        // no Connected(false) or reconnect follows.
        webSocket?.close(1000, "")
        webSocket = null
        pendingSubscriptions.clear()
    }

    private fun openSocket() {
        // Only one reconnect may be pending, so any scheduled attempt is dropped when a socket is
        // opened directly.
        reconnectJob?.cancel()
        val token = tokenProvider()
        // Without a token only an Error is emitted and no reconnect is scheduled, so retrying
        // stops until connect is called again.
        if (token.isNullOrBlank()) {
            scope.launch {
                _events.emit(RealtimeEvent.Error("Not authenticated"))
            }
            return
        }
        // The old socket's failure callback then fails the identity check and is ignored.
        webSocket?.cancel()
        val wsUrl = baseUrl.replace("http://", "ws://").replace("https://", "wss://")
        val request = Request.Builder()
            .url("$wsUrl/api/realtime/socket?token=$token")
            .build()
        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                // A successful open resets the backoff to its first step.
                reconnectAttempts = 0
                scope.launch { _events.emit(RealtimeEvent.Connected(true)) }
                pendingSubscriptions.forEach { path ->
                    send("""{"type":"subscribe","path":"$path"}""")
                }
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                // Each message runs in its own coroutine on the IO pool, so events from separate
                // messages may be emitted out of arrival order.
                scope.launch {
                    val event = parseMessage(text)
                    if (event != null) _events.emit(event)
                    else _events.emit(RealtimeEvent.Message(text))
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                // A socket replaced by a later connect reports its own cancel here: ignore it.
                if (webSocket !== this@MiniRealtime.webSocket) return
                scope.launch { _events.emit(RealtimeEvent.Error(t.message ?: "WebSocket error")) }
                scheduleReconnect()
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                if (webSocket !== this@MiniRealtime.webSocket) return
                scope.launch { _events.emit(RealtimeEvent.Connected(false)) }
                // Code 1000 is a normal close and does not trigger a reconnect.
                if (code != 1000) scheduleReconnect()
            }
        })
    }

    private fun scheduleReconnect() {
        if (!shouldStayConnected.get()) return
        reconnectJob?.cancel()
        reconnectJob = scope.launch {
            // Exponential backoff, capped at 30 seconds
            val delayMs = minOf(30_000L, 1_000L shl reconnectAttempts.coerceAtMost(5))
            reconnectAttempts += 1
            delay(delayMs)
            // Checked again because disconnect may have run during the delay.
            if (shouldStayConnected.get()) openSocket()
        }
    }

    private fun send(payload: String) {
        webSocket?.send(payload)
    }

    private fun parseMessage(text: String): RealtimeEvent? {
        return try {
            val root = sdkJson.parseToJsonElement(text).jsonObject
            when (root["type"]?.jsonPrimitive?.content) {
                "firestore" -> {
                    // The payload's "text" is itself a JSON string, so it is parsed a second time.
                    val inner = root["payload"]?.jsonObject?.get("text")?.jsonPrimitive?.content
                        ?: return null
                    val obj = sdkJson.parseToJsonElement(inner).jsonObject
                    val path = obj["path"]?.jsonPrimitive?.content ?: return null
                    // A change without a type counts as "updated", and a missing document yields a
                    // null doc.
                    val changeType = obj["type"]?.jsonPrimitive?.content ?: "updated"
                    val doc = obj["document"]?.let {
                        sdkJson.decodeFromJsonElement(SdkFirestoreDocument.serializer(), it)
                    }
                    RealtimeEvent.FirestoreChange(changeType, path, doc)
                }
                "push" -> {
                    val inner = root["payload"]?.jsonObject?.get("text")?.jsonPrimitive?.content
                        ?: return null
                    RealtimeEvent.Push(sdkJson.decodeFromString(SdkPushNotification.serializer(), inner))
                }
                "interests" -> {
                    val payload = root["payload"]?.jsonObject ?: return null
                    // A missing path defaults to "interests/stats" and a missing kind to "stats".
                    val path = payload["path"]?.jsonPrimitive?.content ?: "interests/stats"
                    val inner = payload["text"]?.jsonPrimitive?.content ?: return null
                    val obj = sdkJson.parseToJsonElement(inner).jsonObject
                    RealtimeEvent.InterestsChange(
                        path,
                        obj["kind"]?.jsonPrimitive?.content ?: "stats",
                        obj["slug"]?.jsonPrimitive?.content,
                    )
                }
                else -> null
            }
        } catch (_: Exception) {
            // Any parse or decode failure returns null, which onMessage turns into a raw Message
            // event.
            null
        }
    }
}
