/*
 * Backs video calls with Firestore: user search by name prefix, one-to-one calls and conference
 * calls stored in the "calls" collection, plus per-pair peer links in each call's "peers"
 * subcollection for mesh signalling. Callers create a call, then exchange SDP offers and answers
 * and ICE candidates through the call document or a peer link, and watch changes through snapshot
 * listeners whose returned lambdas remove them. ICE candidates are not written one by one: they
 * are queued in IceCandidateBatcher under string keys and flushed as arrayUnion batches. Every
 * batch flush and every ICE reset or restart write runs under one shared mutex, so a reset and a
 * flush never interleave.
 */
package tj.stud.gapzan.feature.videocalls.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.calls.ConferenceCallFields
import tj.stud.gapzan.core.data.calls.IceCandidateBatcher
import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.core.data.firestore.FieldValue
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.videocalls.data.mapper.CallMapper
import tj.stud.gapzan.feature.videocalls.domain.model.CallSession
import tj.stud.gapzan.feature.videocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.videocalls.domain.model.participantName

@Singleton
class VideoCallsFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext,
    private val iceBatcher: IceCandidateBatcher
) {
    /**
     * Shared by all call and peer-link ICE flushes and resets in this singleton, so a reset waits
     * for any flush in progress and the next flush waits for the reset.
     */
    private val iceWriteMutex = Mutex()
    /**
     * A search result row; photoUrl stays null when the user document has no such field.
     */
    data class UserPick(
        val userId: String,
        val displayName: String,
        val photoUrl: String?
    )

    private fun getCurrentUserId(): String? = authUserContext.getCurrentUserId()

    private fun calls() = firestore.collection(COLLECTION_CALLS)

    /**
     * A missing user document or field yields "", which callers turn into a fallback name.
     */
    private suspend fun fetchDisplayName(userId: String): String =
        firestore.collection(COLLECTION_USERS).document(userId).get()
            .getString("displayName") ?: ""

    suspend fun searchUsers(query: String, excludeIds: Set<String>, limit: Int = 20): List<UserPick> {
        val normalized = query.trim().lowercase()
        // Queries shorter than two characters after trimming return nothing without a Firestore
        // read.
        if (normalized.length < 2) return emptyList()
        // The range from the prefix up to the prefix plus a very high code point matches every
        // displayNameLower that starts with the prefix, e.g. "ann" matches "anna" but not "anz".
        val end = normalized + "\uf8ff"
        // The limit applies before excludeIds is filtered out, so fewer than limit users can come
        // back even when more matches exist.
        return firestore.collection(COLLECTION_USERS)
            .whereGreaterThanOrEqualTo("displayNameLower", normalized)
            .whereLessThanOrEqualTo("displayNameLower", end)
            .limit(limit.toLong())
            .get()
            .documents
            .filter { it.id !in excludeIds }
            .map { user ->
                UserPick(
                    userId = user.id,
                    displayName = user.getString("displayName") ?: "",
                    photoUrl = user.getString("photoUrl")
                )
            }
    }

    suspend fun startConferenceCall(participantIds: List<String>): CallSession {
        val uid = getCurrentUserId() ?: error("Not signed in")
        // The caller, blank ids and duplicates are dropped, e.g. [me, "b", "b", "c", ""] gives
        // ["b", "c"]; the first remaining id becomes calleeId and the rest ("c") go to
        // pendingInvites.
        val friends = participantIds.filter { it != uid && it.isNotBlank() }.distinct()
        check(friends.isNotEmpty()) { "No participants" }
        val calleeId = friends.first()
        // Falls back to the auth context's name when the users document has none.
        val callerName = fetchDisplayName(uid).ifBlank { authUserContext.getDisplayName() }
        val participantNames = mutableMapOf<String, String>()
        // One sequential read per participant, the caller included; blank names are stored as
        // "Участник".
        for (participantId in (listOf(uid) + friends).distinct()) {
            val name = fetchDisplayName(participantId)
            participantNames[participantId] = name.ifBlank { "Участник" }
        }

        val doc = calls().document()
        val now = ServerClock.now()
        doc.set(
            hashMapOf<String, Any>(
                "mediaType" to "video",
                "callerId" to uid,
                "calleeId" to calleeId,
                "callerDisplayName" to callerName,
                "calleeDisplayName" to (participantNames[calleeId] ?: ""),
                "status" to CallStatus.toRaw(CallStatus.RINGING),
                "createdAt" to now,
                "callType" to "conference",
                "hostId" to uid,
                "participantIds" to (listOf(uid) + friends).distinct(),
                "participantNames" to participantNames,
                "pendingInvites" to friends.drop(1)
            )
        )
        // Reads the document back so the returned session is built by CallMapper from what was
        // stored.
        return CallMapper.fromDocument(doc.get())
    }

    /**
     * Adds the user to participantIds, participantNames and pendingInvites, creates a peer link
     * between the new user and each other active participant, then writes a notification and
     * returns a fresh read of the call.
     */
    suspend fun inviteParticipant(callId: String, userId: String): CallSession {
        val uid = getCurrentUserId() ?: error("Not signed in")
        check(userId != uid) { "Cannot invite yourself" }
        val call = getCall(callId)
        val activeIds = call.activeParticipantIds.toMutableList()
        // Keeps participantIds free of duplicates when the user is invited again.
        if (userId !in activeIds) activeIds.add(userId)
        val names = buildParticipantNames(call).toMutableMap()
        names[userId] = fetchDisplayName(userId).ifBlank { "Участник" }

        // Setting callType to "conference" here also turns a one-to-one call into a conference; an
        // existing hostId is kept, otherwise the inviter becomes host.
        calls().document(callId).update(
            mapOf(
                "callType" to "conference",
                "hostId" to call.hostId.ifBlank { uid },
                "participantIds" to activeIds,
                "participantNames" to names,
                "pendingInvites" to FieldValue.arrayUnion(userId)
            )
        )
        // ensurePeerLink only creates missing links, so re-inviting leaves existing signalling
        // state untouched.
        activeIds.filter { it != userId }.forEach { existing ->
            ensurePeerLink(callId, existing, userId)
        }
        // A blank name makes the notification title fall back to "GapZan".
        val inviterName = names[uid] ?: ""
        createCallInviteNotification(userId, callId, inviterName)
        return getCall(callId)
    }

    /**
     * Starts from the stored names and fills missing or blank entries for active participants from
     * the domain model's participantName.
     */
    private suspend fun buildParticipantNames(call: CallSession): Map<String, String> {
        val names = call.participantNames.toMutableMap()
        call.activeParticipantIds.forEach { id ->
            if (names[id].isNullOrBlank()) {
                names[id] = call.participantName(id)
            }
        }
        return names
    }

    private fun peerRef(callId: String, userIdA: String, userIdB: String) =
        calls().document(callId).collection("peers")
            .document(ConferenceCallFields.linkId(userIdA, userIdB))

    suspend fun ensurePeerLink(callId: String, localUserId: String, remoteUserId: String) {
        // The lexicographically smaller id is the offerer, so both sides get the same answer
        // whatever order they pass the ids in, e.g. ("u2", "u1") gives "u1".
        val offerFrom = listOf(localUserId, remoteUserId).sorted().first()
        val ref = peerRef(callId, localUserId, remoteUserId)
        val snap = ref.get()
        // Creates the link only when absent, so an existing offer, answer or ICE list is not
        // overwritten.
        if (!snap.exists) {
            ref.set(
                mapOf(
                    "offerFrom" to offerFrom,
                    "iceA" to emptyList<String>(),
                    "iceB" to emptyList<String>()
                )
            )
        }
    }

    suspend fun getPeerLink(
        callId: String,
        localUserId: String,
        remoteUserId: String
    ): PeerLinkState {
        val doc = peerRef(callId, localUserId, remoteUserId).get()
        // A missing link reads as defaults: empty offerFrom, null SDPs and empty ICE lists.
        if (!doc.exists) return PeerLinkState()
        return PeerLinkState(
            offerFrom = doc.getString("offerFrom") ?: "",
            offerSdp = doc.getString("offerSdp"),
            answerSdp = doc.getString("answerSdp"),
            iceA = doc.getStringList("iceA"),
            iceB = doc.getStringList("iceB")
        )
    }

    fun observePeerLink(
        callId: String,
        localUserId: String,
        remoteUserId: String,
        onUpdate: (PeerLinkState) -> Unit
    ): () -> Unit {
        // Listener errors and missing documents produce no callback; the returned lambda removes
        // the listener.
        val reg = peerRef(callId, localUserId, remoteUserId)
            .addSnapshotListener { snap, _ ->
                if (snap == null || !snap.exists) return@addSnapshotListener
                onUpdate(
                    PeerLinkState(
                        offerFrom = snap.getString("offerFrom") ?: "",
                        offerSdp = snap.getString("offerSdp"),
                        answerSdp = snap.getString("answerSdp"),
                        iceA = snap.getStringList("iceA"),
                        iceB = snap.getStringList("iceB")
                    )
                )
            }
        return { reg.remove() }
    }

    suspend fun setPeerOfferSdp(
        callId: String,
        localUserId: String,
        remoteUserId: String,
        sdp: String
    ) {
        peerRef(callId, localUserId, remoteUserId).update("offerSdp", sdp)
    }

    suspend fun setPeerAnswerSdp(
        callId: String,
        localUserId: String,
        remoteUserId: String,
        sdp: String
    ) {
        peerRef(callId, localUserId, remoteUserId).update("answerSdp", sdp)
    }

    suspend fun resetPeerLink(callId: String, localUserId: String, remoteUserId: String) {
        val offerFrom = listOf(localUserId, remoteUserId).sorted().first()
        // SDPs are cleared to empty strings rather than removed, so readers see "" instead of null
        // after a reset. This link's queued batches are cancelled first, so they do not land in
        // the cleared lists.
        iceBatcher.cancelForCall("$callId|peer|$localUserId|$remoteUserId")
        // Waits for any running ICE flush so its candidates cannot be added after the lists are
        // emptied.
        iceWriteMutex.withLock {
            peerRef(callId, localUserId, remoteUserId).update(
                mapOf(
                    "offerFrom" to offerFrom,
                    "offerSdp" to "",
                    "answerSdp" to "",
                    "iceA" to emptyList<String>(),
                    "iceB" to emptyList<String>()
                )
            )
        }
    }

    suspend fun addPeerIce(
        callId: String,
        localUserId: String,
        remoteUserId: String,
        fromOfferCreator: Boolean,
        candidate: String
    ) {
        // One queue per link and direction: "a" for candidates from the offer creator, which flush
        // into iceA, "b" for the other side into iceB.
        val queueKey = "$callId|peer|$localUserId|$remoteUserId|${if (fromOfferCreator) "a" else "b"}"
        // The lambda runs when the batcher flushes; the whole batch goes out in one arrayUnion
        // update, which does not add a candidate string already present in the array.
        iceBatcher.enqueue(queueKey, candidate) { batch ->
            iceWriteMutex.withLock {
                val field = if (fromOfferCreator) "iceA" else "iceB"
                peerRef(callId, localUserId, remoteUserId).update(
                    field, FieldValue.arrayUnion(*batch.toTypedArray())
                )
            }
        }
    }

    data class PeerLinkState(
        val offerFrom: String = "",
        val offerSdp: String? = null,
        val answerSdp: String? = null,
        val iceA: List<String> = emptyList(),
        val iceB: List<String> = emptyList()
    )

    /**
     * A non-list field gives an empty list; null and blank entries are dropped and other entries
     * are converted with toString.
     */
    private fun DocumentSnapshot.getStringList(key: String): List<String> =
        (get(key) as? List<*>)?.mapNotNull { it?.toString()?.takeIf { s -> s.isNotBlank() } }
            ?: emptyList()

    private suspend fun createCallInviteNotification(
        recipientId: String,
        callId: String,
        inviterName: String
    ) {
        val notifications = firestore.collection(COLLECTION_NOTIFICATIONS)
        notifications.add(
            mapOf(
                "userId" to recipientId,
                "title" to inviterName.ifBlank { "GapZan" },
                "body" to "Приглашение в видеоконференцию",
                "type" to "call",
                "callId" to callId,
                "mediaType" to "video",
                "read" to false,
                "createdAt" to ServerClock.now()
            )
        )
    }

    /**
     * A read-then-write that replaces the whole array, dropping every copy of userId.
     */
    suspend fun removePendingInvite(callId: String, userId: String) {
        val call = getCall(callId)
        val pending = call.pendingInvites.filter { it != userId }
        calls().document(callId).update(mapOf("pendingInvites" to pending))
    }

    /**
     * A plain one-to-one call: no callType, hostId, participant or invite fields are written.
     */
    suspend fun startCall(calleeId: String): CallSession {
        val uid = getCurrentUserId() ?: error("Not signed in")
        check(calleeId != uid) { "Cannot call yourself" }

        val callerName = fetchDisplayName(uid).ifBlank { authUserContext.getDisplayName() }
        val calleeName = fetchDisplayName(calleeId)

        val doc = calls().document()
        val now = ServerClock.now()
        doc.set(
            hashMapOf<String, Any>(
                "mediaType" to "video",
                "callerId" to uid,
                "calleeId" to calleeId,
                "callerDisplayName" to callerName,
                "calleeDisplayName" to calleeName,
                "status" to CallStatus.toRaw(CallStatus.RINGING),
                "createdAt" to now
            )
        )
        return CallMapper.fromDocument(doc.get())
    }

    /** Сбрасывает ответ SDP, ICE-кандидаты и запрос ICE-перезапуска перед ICE-перезапуском. */
    suspend fun resetSignalingForIceRestart(callId: String) {
        // Cancels under the key prefix shared by the caller and callee queues of addIceCandidate.
        iceBatcher.cancelForCall("$callId|main")
        iceWriteMutex.withLock {
            calls().document(callId).update(
                mapOf(
                    "answerSdp" to "",
                    "callerIce" to emptyList<String>(),
                    "calleeIce" to emptyList<String>(),
                    "iceRestartRequestedBy" to "",
                    "iceRestartRequestedAt" to 0L
                )
            )
        }
    }

    suspend fun requestIceRestart(callId: String) {
        // Unlike the other signed-in checks here, a missing user makes this a silent no-op instead
        // of an error.
        val uid = getCurrentUserId() ?: return
        iceWriteMutex.withLock {
            calls().document(callId).update(
                mapOf(
                    "iceRestartRequestedBy" to uid,
                    "iceRestartRequestedAt" to ServerClock.now()
                )
            )
        }
    }

    suspend fun clearIceRestartRequest(callId: String) {
        iceWriteMutex.withLock {
            calls().document(callId).update(
                mapOf(
                    "iceRestartRequestedBy" to "",
                    "iceRestartRequestedAt" to 0L
                )
            )
        }
    }

    suspend fun getCall(callId: String): CallSession {
        val doc = calls().document(callId).get()
        // error throws IllegalStateException, so callers such as inviteParticipant fail when the
        // call is gone.
        if (!doc.exists) error("Call not found")
        return CallMapper.fromDocument(doc)
    }

    suspend fun updateStatus(callId: String, status: CallStatus) {
        val updates = mutableMapOf<String, Any>("status" to CallStatus.toRaw(status))
        // Only the terminal statuses ENDED, REJECTED and MISSED get an endedAt timestamp; others
        // change only status.
        if (status == CallStatus.ENDED || status == CallStatus.REJECTED || status == CallStatus.MISSED) {
            updates["endedAt"] = ServerClock.now()
        }
        calls().document(callId).update(updates)
    }

    fun observeCall(callId: String, onUpdate: (CallSession) -> Unit): () -> Unit {
        val reg = calls().document(callId).addSnapshotListener { snap, _ ->
            if (snap == null || !snap.exists) return@addSnapshotListener
            onUpdate(CallMapper.fromDocument(snap))
        }
        return { reg.remove() }
    }

    suspend fun setOfferSdp(callId: String, sdp: String) {
        calls().document(callId).update("offerSdp", sdp)
    }

    suspend fun setAnswerSdp(callId: String, sdp: String) {
        calls().document(callId).update("answerSdp", sdp)
    }

    suspend fun addIceCandidate(callId: String, fromCaller: Boolean, candidate: String) {
        // "c" marks the caller's queue and "e" the callee's, flushing into callerIce and
        // calleeIce.
        val queueKey = "$callId|main|${if (fromCaller) "c" else "e"}"
        iceBatcher.enqueue(queueKey, candidate) { batch ->
            iceWriteMutex.withLock {
                val field = if (fromCaller) "callerIce" else "calleeIce"
                calls().document(callId).update(
                    field, FieldValue.arrayUnion(*batch.toTypedArray())
                )
            }
        }
    }

    suspend fun resetIceCandidates(callId: String) {
        // Cancels by the bare call id rather than the "|main" key used by
        // resetSignalingForIceRestart.
        iceBatcher.cancelForCall(callId)
        iceWriteMutex.withLock {
            calls().document(callId).update(
                mapOf(
                    "callerIce" to emptyList<String>(),
                    "calleeIce" to emptyList<String>()
                )
            )
        }
    }

    fun observeIncomingRinging(onIncoming: (CallSession) -> Unit): () -> Unit {
        // When no user is signed in, nothing is registered and the returned remover does nothing.
        val uid = getCurrentUserId() ?: return {}
        // Each snapshot reports every matching ringing call again, so onIncoming can see the same
        // call more than once.
        val regCallee = calls()
            .whereEqualTo("calleeId", uid)
            .whereEqualTo("mediaType", "video")
            .whereEqualTo("status", CallStatus.toRaw(CallStatus.RINGING))
            .addSnapshotListener { snap, _ ->
                snap?.documents?.forEach { onIncoming(CallMapper.fromDocument(it)) }
            }
        // Conference invites are matched through pendingInvites and passed on while the call is
        // RINGING or ACCEPTED, so an invite into an already running conference still surfaces.
        val regConference = calls()
            .whereArrayContains("pendingInvites", uid)
            .whereEqualTo("mediaType", "video")
            .addSnapshotListener { snap, _ ->
                snap?.documents?.forEach { doc ->
                    val call = CallMapper.fromDocument(doc)
                    if (call.status == CallStatus.RINGING || call.status == CallStatus.ACCEPTED) {
                        onIncoming(call)
                    }
                }
            }
        // Removes both listeners with a single call.
        return {
            regCallee.remove()
            regConference.remove()
        }
    }

    companion object {
        private const val COLLECTION_CALLS = "calls"
        private const val COLLECTION_NOTIFICATIONS = "notifications"
        private const val COLLECTION_USERS = "users"
    }
}
