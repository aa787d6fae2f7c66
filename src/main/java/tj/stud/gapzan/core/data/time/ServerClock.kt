package tj.stud.gapzan.core.data.time

import android.util.Log
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

/**
 * Provides a hybrid now() that combines:
 * - A server time sync (anchor adjusted by half the round-trip time)
 * - elapsedRealtime() delta for monotonic measurement between syncs
 *
 * Formula: now() = serverAnchorMs + (SystemClock.elapsedRealtime() - elapsedAnchorMs)
 *
 * Falls back to System.currentTimeMillis() until a sync has succeeded.
 * syncIfNeeded() re-syncs once SYNC_INTERVAL_MS has passed since the last sync.
 */
object ServerClock {

    private const val SYNC_INTERVAL_MS = 15 * 60_000L
    private const val TAG = "ServerClock"

    @Volatile private var serverAnchorMs: Long = 0L
    @Volatile private var elapsedAnchorMs: Long = 0L
    @Volatile private var lastSyncElapsedMs: Long = 0L

    fun now(): Long {
        val anchor = serverAnchorMs
        // A zero anchor means no sync has succeeded yet, so the device wall clock is used until
        // one does.
        if (anchor == 0L) return System.currentTimeMillis()
        val elapsed = android.os.SystemClock.elapsedRealtime()
        // elapsedRealtime() is unaffected by changes to the device clock. For example, anchor
        // 1_000_000, elapsedAnchor 5_000 and elapsed 8_000 give 1_003_000.
        return anchor + (elapsed - elapsedAnchorMs)
    }

    fun isSynced(): Boolean = serverAnchorMs != 0L

    fun syncIfNeeded(baseUrl: String) {
        val nowElapsed = android.os.SystemClock.elapsedRealtime()
        // Skips the network only when a sync has succeeded within the last 15 minutes.
        if (isSynced() && (nowElapsed - lastSyncElapsedMs) < SYNC_INTERVAL_MS) return
        sync(baseUrl)
    }

    fun sync(baseUrl: String) {
        // On any failure, such as timeout, HTTP error or missing "now", the previous anchors stay
        // in use.
        runCatching {
            val url = URL("${baseUrl.trimEnd('/')}/api/time")
            val start = android.os.SystemClock.elapsedRealtime()
            val connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 5000
            connection.readTimeout = 5000
            try {
                val json = connection.inputStream.bufferedReader().readText()
                val end = android.os.SystemClock.elapsedRealtime()
                val serverTs = JSONObject(json).getLong("now")
                val rtt = end - start
                // Adjust for network latency: server timestamp was received roughly
                // half the RTT ago, so correct it forward by half RTT.
                serverAnchorMs = serverTs + rtt / 2L
                // Pairs with the end of the round trip. With an RTT of 200 ms, the server time is
                // moved forward by 100 ms.
                elapsedAnchorMs = end
                lastSyncElapsedMs = end
                val offsetMs = serverAnchorMs - System.currentTimeMillis()
                Log.d(TAG, "Synced: offset=${offsetMs}ms rtt=${rtt}ms")
            } finally {
                connection.disconnect()
            }
        }.onFailure { Log.w(TAG, "Sync failed", it) }
    }
}
