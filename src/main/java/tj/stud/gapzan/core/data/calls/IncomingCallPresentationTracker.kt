/*
 * Decides whether an incoming call or invite is shown, allowing each id or invite key once and
 * refusing it once its first-seen time is more than MAX_RINGING_AGE_MS old. Call ids and invite
 * keys share the firstSeenAt map, and the two offered sets record what was already presented.
 * release and releaseInvite clear both records, so the id can be presented again and its age
 * starts over.
 */
package tj.stud.gapzan.core.data.calls

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.time.ServerClock

/**
 * Dedupes presentation of incoming calls and invites.
 */
@Singleton
class IncomingCallPresentationTracker @Inject constructor() {

    private val offeredCallIds = ConcurrentHashMap.newKeySet<String>()
    private val offeredInviteKeys = ConcurrentHashMap.newKeySet<String>()
    private val firstSeenAt = ConcurrentHashMap<String, Long>()

    fun shouldPresent(callId: String, createdAtMillis: Long = 0L, nowMillis: Long = System.currentTimeMillis()): Boolean {
        // A createdAtMillis of 0 skips the server-age check; a call created 100_000 ms before
        // ServerClock.now() is refused.
        if (createdAtMillis > 0L && ServerClock.now() - createdAtMillis > MAX_RINGING_AGE_MS) return false
        if (isStale(callId, nowMillis)) return false
        // add returns false when the id is already there, so repeated notifications present once.
        return offeredCallIds.add(callId)
    }

    fun shouldPresentInvite(
        callId: String,
        inviteeUserId: String,
        createdAtMillis: Long = 0L,
        nowMillis: Long = System.currentTimeMillis(),
    ): Boolean {
        if (callId.isBlank() || inviteeUserId.isBlank()) return false
        val key = inviteKey(callId, inviteeUserId)
        if (isStale(key, nowMillis)) return false
        firstSeenAt.putIfAbsent(key, nowMillis)
        return offeredInviteKeys.add(key)
    }

    /**
     * This records a first-seen time for an unseen key, with no blank-argument check.
     */
    fun isStaleInvite(
        callId: String,
        inviteeUserId: String,
        nowMillis: Long = System.currentTimeMillis(),
    ): Boolean = isStale(inviteKey(callId, inviteeUserId), nowMillis)

    fun releaseInvite(callId: String, inviteeUserId: String) {
        if (callId.isBlank() || inviteeUserId.isBlank()) return
        val key = inviteKey(callId, inviteeUserId)
        offeredInviteKeys.remove(key)
        firstSeenAt.remove(key)
    }

    private fun inviteKey(callId: String, inviteeUserId: String): String =
        "$callId:invite:$inviteeUserId"

    /**
     * This skips the age checks, so a later shouldPresent for this id returns false.
     */
    fun markPresented(callId: String) {
        firstSeenAt.putIfAbsent(callId, System.currentTimeMillis())
        offeredCallIds.add(callId)
    }

    fun release(callId: String) {
        if (callId.isBlank()) return
        offeredCallIds.remove(callId)
        firstSeenAt.remove(callId)
    }

    fun isStale(callId: String, nowMillis: Long = System.currentTimeMillis()): Boolean {
        // The first check records nowMillis and is never stale. For example, first seen at 0, a
        // check at 90_000 gives false and one at 95_000 gives true.
        val seen = firstSeenAt.putIfAbsent(callId, nowMillis) ?: return false
        return nowMillis - seen > MAX_RINGING_AGE_MS
    }

    companion object {
        const val MAX_RINGING_AGE_MS: Long = 90_000L
    }
}
