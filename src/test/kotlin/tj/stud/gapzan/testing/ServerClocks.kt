package tj.stud.gapzan.testing

import android.os.SystemClock
import tj.stud.gapzan.core.data.time.ServerClock

/**
 * Sets ServerClock's anchors as a sync that read [serverMs] at [elapsedMs] would; zeros leave it unsynced. ServerClock
 * is process-wide, so a test that syncs it (or lets a socket do so) clears it afterwards.
 */
fun syncServerClock(serverMs: Long, elapsedMs: Long = SystemClock.elapsedRealtime()) =
    mapOf("serverAnchorMs" to serverMs, "elapsedAnchorMs" to elapsedMs, "lastSyncElapsedMs" to elapsedMs).forEach { (field, value) ->
        ServerClock::class.java.getDeclaredField(field).apply { isAccessible = true }.setLong(null, value)
    }
