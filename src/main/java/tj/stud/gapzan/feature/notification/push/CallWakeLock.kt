/*
 * Holds one partial wake lock per call id in a concurrent map, so the incoming-call notifier can
 * acquire one when it posts a call and release it on cancel.
 */
package tj.stud.gapzan.feature.notification.push

import android.content.Context
import android.os.PowerManager

import java.util.concurrent.ConcurrentHashMap

/**
 * Удерживает кратковременный partial wake lock на период показа входящего вызова.
 */
object CallWakeLock {

    private val locks = ConcurrentHashMap<String, PowerManager.WakeLock>()

    fun acquire(context: Context, callId: String) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val wakeLock = powerManager.newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "GapZan:IncomingCall:$callId",
        ).apply {
            // Not reference-counted, so one release frees it; the 60 s timeout lets it lapse even
            // if release is never called.
            setReferenceCounted(false)
            acquire(GapZanIncomingCallNotifier.INCOMING_CALL_TIMEOUT_MS)
        }
        // An older lock stored under the same id is released before being replaced, so a repeated
        // show doesn't leave it held.
        locks.remove(callId)?.takeIf { it.isHeld }?.release()
        locks[callId] = wakeLock
    }

    fun release(callId: String) {
        locks.remove(callId)?.takeIf { it.isHeld }?.release()
    }

}
