/*
 * Chooses the ICE server list for WebRTC calls: a list fetched over HTTP when it holds a TURN
 * relay, otherwise a fixed built-in list. A fetched list is kept in one shared cache entry,
 * stamped with an expiry read from a TURN username or set one day ahead. Callers either take a
 * list without waiting (immediateIceServers), start a background fetch (prefetch), or suspend
 * until a list is known (resolveIceServers). Fetches run under a mutex, and the cache is
 * re-checked inside it, so calls made together trigger one request.
 */
package tj.stud.gapzan.core.data.webrtc

import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import org.webrtc.PeerConnection
import timber.log.Timber

/**
 * Supplies TURN/STUN servers for WebRTC calls.
 *
 * A server-provided list is cached while its credentials are still valid and it contains a TURN
 * relay; otherwise the built-in relay list from [builtInIceServers] is used.
 */
@Singleton
class WebRtcIceServerProvider @Inject constructor() {

    companion object {
        /**
         * Applied when no server username carries a usable expiry: 86,400 seconds, one day.
         */
        private const val DEFAULT_TTL_SEC = 86_400L
        /**
         * An entry counts as expired one hour before its real expiry, so credentials are replaced
         * before they lapse.
         */
        private const val REFRESH_BUFFER_SEC = 3_600L
    }

    private data class CachedIceServers(
        val servers: List<PeerConnection.IceServer>,
        val expiresAtEpochSec: Long,
    )

    /**
     * Volatile so the non-suspending readers outside the mutex see the latest entry written by
     * refreshCache.
     */
    @Volatile
    private var cached: CachedIceServers? = null
    /**
     * SupervisorJob keeps a failed prefetch from cancelling later launches on this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mutex = Mutex()
    /**
     * Unknown JSON fields from the backend are skipped rather than failing the decode.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val client = OkHttpClient.Builder()
        .connectTimeout(5, TimeUnit.SECONDS)
        .readTimeout(5, TimeUnit.SECONDS)
        .build()

    /** Cached list if still valid, otherwise the built-in list; never suspends. */
    fun immediateIceServers(): List<PeerConnection.IceServer> {
        // The cache is used only if it is unexpired, has a TURN URL and survives both
        // WebRtcNetworkPolicy strip steps; a null from either step falls through to the built-in
        // list.
        cached?.let {
            if (isCacheValid(it) && hasTurnRelay(it.servers)) {
                val pruned = WebRtcNetworkPolicy.stripMisconfiguredTlsTurn(it.servers)
                    ?.let { prunedTls -> WebRtcNetworkPolicy.stripIpTlsTurn(prunedTls) }
                if (pruned != null) return pruned
            }
        }
        // No network call happens here, so a cold or stale cache always yields the built-in list.
        return builtInIceServers()
    }

    /** Background refresh of the cached list. */
    fun prefetch() {
        // Ask the backend for updated ICE creds in the background.
        scope.launch { runCatching { refreshCache(force = false) } }
    }

    /** Returns the cached list when still valid, otherwise refreshes it from the server. */
    suspend fun resolveIceServers(): List<PeerConnection.IceServer> {
        // Same cache test as immediateIceServers; on a miss this call suspends for a fetch instead
        // of using the built-in list.
        cached?.let {
            if (isCacheValid(it) && hasTurnRelay(it.servers)) {
                val pruned = WebRtcNetworkPolicy.stripMisconfiguredTlsTurn(it.servers)
                    ?.let { prunedTls -> WebRtcNetworkPolicy.stripIpTlsTurn(prunedTls) }
                if (pruned != null) return pruned
            }
        }
        return refreshCache(force = false)
    }

    /**
     * Matches "turn:" or "turns:" prefixes in any letter case; a list with only "stun:" URLs
     * fails.
     */
    private fun hasTurnRelay(servers: List<PeerConnection.IceServer>): Boolean =
        servers.any { s ->
            s.urls.any {
                it.startsWith("turn:", ignoreCase = true) ||
                    it.startsWith("turns:", ignoreCase = true)
            }
        }

    private fun isCacheValid(entry: CachedIceServers): Boolean {
        val nowSec = System.currentTimeMillis() / 1000
        // Example: expiry 100,000 makes the entry valid only while now is below 96,400.
        return nowSec < entry.expiresAtEpochSec - REFRESH_BUFFER_SEC
    }

    private suspend fun refreshCache(force: Boolean): List<PeerConnection.IceServer> {
        // The cache check is repeated under the lock because another caller may have filled it
        // while this one waited.
        return mutex.withLock {
            if (!force) {
                cached?.let {
                    if (isCacheValid(it) && hasTurnRelay(it.servers)) {
                        val pruned = WebRtcNetworkPolicy.stripMisconfiguredTlsTurn(it.servers)
                            ?.let { pt -> WebRtcNetworkPolicy.stripIpTlsTurn(pt) }
                        if (pruned != null) return@withLock pruned
                    }
                }
            }

            // A failed fetch (network error, non-2xx status, bad JSON or empty list) becomes null
            // and is logged, not thrown.
            val fromServer = withContext(Dispatchers.IO) {
                runCatching { fetchFromServer() }
                    .onFailure { Timber.w(it, "ICE server fetch failed, using built-in TURN") }
                    .getOrNull()
            }

            // A fetched list without a TURN URL is discarded in favour of the built-in list.
            val result = when {
                fromServer != null && hasTurnRelay(fromServer) ->
                    WebRtcNetworkPolicy.stripMisconfiguredTlsTurn(fromServer)
                        ?.let { WebRtcNetworkPolicy.stripIpTlsTurn(it) }
                        ?: builtInIceServers()
                else -> builtInIceServers()
            }

            // Only cache server lists that contain a TURN relay.
            if (fromServer != null && hasTurnRelay(fromServer)) {
                // The cached list is the returned result, and its expiry is parsed from that
                // result.
                cached = CachedIceServers(
                    servers = result,
                    expiresAtEpochSec = parseExpiryEpochSec(result),
                )
            }
            result
        }
    }

    internal fun fetchFromServer(): List<PeerConnection.IceServer> {
        // The base URL can be overridden by a system property; a trailing slash is trimmed before
        // the path is added.
        val url = "${System.getProperty("gapzan.backendUrl", "https://api.callhost.example").trimEnd('/')}/api/webrtc/ice-servers"
        val request = Request.Builder().url(url).get().build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) {
                error("HTTP ${response.code}")
            }
            val body = response.body?.string().orEmpty()
            // Each entry whose URL fails isTrustedIceHost is dropped before conversion.
            val servers = json.decodeFromString<List<IceServerDto>>(body)
                .filter { isTrustedIceHost(it.urls) }
                .map { it.toIceServer() }
            // An empty list after filtering counts as a failure, so refreshCache falls back.
            if (servers.isEmpty()) error("empty ICE list")
            return servers
        }
    }

    /**
     * Plain substring test: a URL passes if it contains any of the four listed strings.
     */
    private fun isTrustedIceHost(url: String): Boolean =
        url.contains("callhost.example") ||
            url.contains("relay.callhost.example") ||
            url.contains("203.0.113.10") ||
            url.contains("203.0.113.11")

    /** Expiry is taken from a `<epochSec>:<name>` TURN username; otherwise a default TTL applies. */
    private fun parseExpiryEpochSec(servers: List<PeerConnection.IceServer>): Long {
        for (server in servers) {
            val username = server.username ?: continue
            // Example: "1000:x" yields 1000; "abc:x" or "0:x" are skipped and the next server is
            // tried.
            username.substringBefore(':').toLongOrNull()?.let { expiry ->
                if (expiry > 0) return expiry
            }
        }
        // Reached when no server has a username with a positive numeric prefix.
        return System.currentTimeMillis() / 1000 + DEFAULT_TTL_SEC
    }

    private fun IceServerDto.toIceServer(): PeerConnection.IceServer {
        val builder = PeerConnection.IceServer.builder(urls)
        // Credentials are set only when both are non-blank; otherwise the server is built without
        // them.
        if (!username.isNullOrBlank() && !credential.isNullOrBlank()) {
            builder.setUsername(username).setPassword(credential)
        }
        return builder.createIceServer()
    }

    /** Built-in relay list used when no valid server-provided list is available. */
    private fun builtInIceServers(): List<PeerConnection.IceServer> {
        val publicIp = "203.0.113.10"
        val fallbackTlsIceIp = "203.0.113.11"
        val fallbackTlsPort = 443
        val domainName = "callhost.example"
        return listOf(
            // TURN over TCP on port 443 comes first.
            localTurn("turn:$fallbackTlsIceIp:$fallbackTlsPort?transport=tcp"),
            localTurn("turn:$publicIp:3478?transport=tcp"),
            localTurn("turn:$publicIp:3478?transport=udp"),
            localTurn("turns:relay.callhost.example:5349?transport=tcp"),
            localTurn("turn:$domainName:3478?transport=tcp"),
            localTurn("turn:$domainName:3478?transport=udp"),
            localTurn("turn:$publicIp:3478"),
            localTurn("turn:$domainName:3478"),
            PeerConnection.IceServer.builder("stun:$publicIp:3478").createIceServer(),
            PeerConnection.IceServer.builder("stun:$domainName:3478").createIceServer(),
        )
    }

    /**
     * Every built-in TURN entry gets the same fixed username and password.
     */
    private fun localTurn(url: String): PeerConnection.IceServer =
        PeerConnection.IceServer
            .builder(url)
            .setUsername("TURN_USERNAME_PLACEHOLDER")
            .setPassword("TURN_PASSWORD_PLACEHOLDER")
            .createIceServer()
}
