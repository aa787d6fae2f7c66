/*
 * Stores audio call signaling in Firestore. One-to-one and conference calls live as documents in
 * the calls collection, each pair of conference participants gets a link document in its "peers"
 * subcollection, and invites produce documents in the notifications collection. Both start methods
 * write a RINGING document and return it re-read through CallMapper, after which peers exchange
 * SDP strings and ICE candidate strings through fields on the call or link document. Candidates
 * are queued in IceCandidateBatcher under a key per call, channel and side. Each flushed batch is
 * appended under iceWriteMutex, the lock every reset and ICE-restart write also takes. Observers
 * return a lambda that removes their snapshot listeners.
 */
package tj.stud.gapzan.feature.audiocalls.data.remote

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
import tj.stud.gapzan.feature.audiocalls.data.mapper.CallMapper
import tj.stud.gapzan.feature.audiocalls.domain.model.CallSession
import tj.stud.gapzan.feature.audiocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.audiocalls.domain.model.participantName

/**
 * As a singleton, one iceWriteMutex serializes every batched ICE append and every reset from this
 * process, across all calls and peer links.
 */
@Singleton
class AudioCallsFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext,
    private val iceBatcher: IceCandidateBatcher,
) {
    companion object {
        private const val COLLECTION_CALLS = "calls"
        private const val COLLECTION_USERS = "users"
        private const val COLLECTION_NOTIFICATIONS = "notifications"
    }

    /**
     * Held around list appends and around the writes that clear or restart them, so within this
     * instance a clear never runs in the middle of an append.
     */
    private val iceWriteMutex = Mutex()

    /**
     * Read anew on each access, so it follows sign-in changes; null means nobody is signed in.
     */
    private val currentUserId: String?
        get() = authUserContext.getCurrentUserId()

    private val calls get() = firestore.collection(COLLECTION_CALLS)

    /**
     * A null displayName field becomes "", and callers then choose their own fallback with
     * ifBlank.
     */
    private suspend fun displayName(userId: String): String =
        firestore.collection(COLLECTION_USERS).document(userId).get()
            .getString("displayName").orEmpty()

    suspend fun searchUsers(
        query: String,
        excludeIds: Set<String>,
        limit: Int = 20,
    ): List<UserPick> {
        // Queries shorter than two characters after trimming return an empty list without touching
        // Firestore, so " a " gives [].
        val normalized = query.trim().lowercase()
        if (normalized.length < 2) return emptyList()
        // Appending this character gives the upper bound of a prefix range on displayNameLower, so
        // "al" matches stored values such as "alex" and "alina".
        val end = normalized + "\uf8ff"
        val snapshot = firestore.collection(COLLECTION_USERS)
            .whereGreaterThanOrEqualTo("displayNameLower", normalized)
            .whereLessThanOrEqualTo("displayNameLower", end)
            .limit(limit.toLong())
            .get()
        // Excluded ids are removed after the limit is applied, so the result can hold fewer than
        // limit entries even when more users match.
        return snapshot.documents
            .filter { it.id !in excludeIds }
            .map { doc ->
                UserPick(
                    userId = doc.id,
                    displayName = doc.getString("displayName").orEmpty(),
                    photoUrl = doc.getString("photoUrl"),
                )
            }
    }

    suspend fun startCall(calleeId: String): CallSession {
        val callerId = currentUserId ?: error("Not signed in")
        check(calleeId != callerId) { "Cannot call yourself" }
        // The caller's name falls back to the auth context's name, while the callee's name may
        // stay "".
        val callerName = displayName(callerId).ifBlank { authUserContext.getDisplayName() }
        val calleeName = displayName(calleeId)
        // document() makes a reference with a generated id; the set and the re-read below both use
        // it, so the returned session reflects the stored fields.
        val ref = calls.document()
        val createdAt = ServerClock.now()
        ref.set(
            hashMapOf(
                "mediaType" to "audio",
                "callerId" to callerId,
                "calleeId" to calleeId,
                "callerDisplayName" to callerName,
                "calleeDisplayName" to calleeName,
                "status" to CallStatus.toRaw(CallStatus.RINGING),
                "createdAt" to createdAt,
            ),
        )
        return CallMapper.fromDocument(ref.get())
    }

    suspend fun startConferenceCall(participantIds: List<String>): CallSession {
        val hostId = currentUserId ?: error("Not signed in")
        // Drops the host, blank ids and duplicates, so for host h the input [h, "u1", "", "u1",
        // "u2"] becomes ["u1", "u2"].
        val others = participantIds.filter { it != hostId && it.isNotBlank() }.distinct()
        check(others.isNotEmpty()) { "No participants" }
        // The first other participant becomes calleeId and is found by the callee query in
        // observeIncomingRinging; the rest go to pendingInvites and are found by the conference
        // query. With ["u1", "u2"], calleeId is "u1" and pendingInvites is ["u2"].
        val calleeId = others.first()
        val callerName = displayName(hostId).ifBlank { authUserContext.getDisplayName() }
        // Blank profile names are stored as the placeholder "Участник", including the host's,
        // unlike callerName, which falls back to the auth name.
        val names = mutableMapOf<String, String>()
        (listOf(hostId) + others).distinct().forEach { uid ->
            names[uid] = displayName(uid).ifBlank { "Участник" }
        }
        val ref = calls.document()
        ref.set(
            hashMapOf(
                "mediaType" to "audio",
                "callerId" to hostId,
                "calleeId" to calleeId,
                "callerDisplayName" to callerName,
                "calleeDisplayName" to (names[calleeId] ?: ""),
                "status" to CallStatus.toRaw(CallStatus.RINGING),
                "createdAt" to ServerClock.now(),
                "callType" to "conference",
                "hostId" to hostId,
                "participantIds" to (listOf(hostId) + others).distinct(),
                "participantNames" to names,
                "pendingInvites" to others.drop(1),
            ),
        )
        return CallMapper.fromDocument(ref.get())
    }

    suspend fun inviteParticipant(
        callId: String,
        userId: String,
    ): CallSession {
        val inviterId = currentUserId ?: error("Not signed in")
        check(userId != inviterId) { "Cannot invite yourself" }
        // Throws "Call not found" if the document is missing, before any write.
        val call = getCall(callId)
        // The invitee is appended only when absent, so re-inviting does not duplicate them in
        // participantIds.
        val existing = call.activeParticipantIds.toMutableList()
        if (userId !in existing) existing += userId
        val names = buildParticipantNames(call).toMutableMap()
        names[userId] = displayName(userId).ifBlank { "Участник" }
        // Also sets callType to "conference", so a one-to-one call turns into a conference on its
        // first invite; an existing hostId is kept, otherwise the inviter becomes host. arrayUnion
        // leaves pendingInvites unchanged if the user is already pending.
        firestore.collection(COLLECTION_CALLS).document(callId).update(
            mapOf(
                "callType" to "conference",
                "hostId" to call.hostId.ifBlank { inviterId },
                "participantIds" to existing,
                "participantNames" to names,
                "pendingInvites" to FieldValue.arrayUnion(userId),
            ),
        )
        // Makes sure a link document exists between the invitee and every other active
        // participant, the inviter included.
        existing.filter { it != userId }.forEach { peerId ->
            ensurePeerLink(callId, peerId, userId)
        }
        // If the inviter has no entry in names, the name is "" and the notification title falls
        // back to "GapZan".
        createCallInviteNotification(
            recipientId = userId,
            callId = callId,
            inviterName = names[inviterId].orEmpty(),
            mediaType = "audio",
        )
        // Re-reads so the returned session includes the fields just written.
        return getCall(callId)
    }

    /**
     * Keeps stored names and fills only missing or blank entries for active participants from
     * call.participantName.
     */
    private suspend fun buildParticipantNames(call: CallSession): Map<String, String> {
        val map = call.participantNames.toMutableMap()
        call.activeParticipantIds.forEach { id ->
            if (map[id].isNullOrBlank()) {
                map[id] = call.participantName(id)
            }
        }
        return map
    }

    /**
     * The link document id is whatever ConferenceCallFields.linkId builds from the two ids, under
     * calls/{callId}/peers.
     */
    private fun peerRef(
        callId: String,
        userIdA: String,
        userIdB: String,
    ) = calls.document(callId)
        .collection("peers")
        .document(ConferenceCallFields.linkId(userIdA, userIdB))

    suspend fun ensurePeerLink(
        callId: String,
        localUserId: String,
        remoteUserId: String,
    ) {
        // The offerer is the lexicographically smaller id, so both sides agree whatever the
        // argument order: ("bob", "alice") gives "alice".
        val offerFrom = listOf(localUserId, remoteUserId).sorted().first()
        val ref = peerRef(callId, localUserId, remoteUserId)
        // Writes only when the link is missing, so an existing link's SDP and ICE lists are left
        // untouched.
        if (!ref.get().exists) {
            ref.set(
                mapOf(
                    "offerFrom" to offerFrom,
                    "iceA" to emptyList<String>(),
                    "iceB" to emptyList<String>(),
                ),
            )
        }
    }

    /**
     * The defaults stand for a missing link: offerFrom "", no SDP and empty candidate lists.
     */
    data class PeerLinkState(
        val offerFrom: String = "",
        val offerSdp: String? = null,
        val answerSdp: String? = null,
        val iceA: List<String> = emptyList(),
        val iceB: List<String> = emptyList(),
    )

    suspend fun getPeerLink(
        callId: String,
        localUserId: String,
        remoteUserId: String,
    ): PeerLinkState {
        val doc = peerRef(callId, localUserId, remoteUserId).get()
        /**
         * A missing link returns PeerLinkState() rather than throwing.
         */
        if (!doc.exists) return PeerLinkState()
        return PeerLinkState(
            offerFrom = doc.getString("offerFrom").orEmpty(),
            offerSdp = doc.getString("offerSdp"),
            answerSdp = doc.getString("answerSdp"),
            iceA = doc.getStringList("iceA"),
            iceB = doc.getStringList("iceB"),
        )
    }

    fun observePeerLink(
        callId: String,
        localUserId: String,
        remoteUserId: String,
        onUpdate: (PeerLinkState) -> Unit,
    ): () -> Unit {
        // Listener errors, null snapshots and missing documents are ignored, so deleting the link
        // produces no callback.
        val registration = peerRef(callId, localUserId, remoteUserId)
            .addSnapshotListener { snap, _ ->
                if (snap == null || !snap.exists) return@addSnapshotListener
                onUpdate(
                    PeerLinkState(
                        offerFrom = snap.getString("offerFrom").orEmpty(),
                        offerSdp = snap.getString("offerSdp"),
                        answerSdp = snap.getString("answerSdp"),
                        iceA = snap.getStringList("iceA"),
                        iceB = snap.getStringList("iceB"),
                    ),
                )
            }
        // Calling the returned lambda detaches the listener; it is the only way to stop updates.
        return { registration.remove() }
    }

    suspend fun setPeerOfferSdp(
        callId: String,
        localUserId: String,
        remoteUserId: String,
        sdp: String,
    ) {
        // Only offerSdp is written; offerFrom and the ICE lists keep their values.
        peerRef(callId, localUserId, remoteUserId).update("offerSdp", sdp)
    }

    suspend fun setPeerAnswerSdp(
        callId: String,
        localUserId: String,
        remoteUserId: String,
        sdp: String,
    ) {
        peerRef(callId, localUserId, remoteUserId).update("answerSdp", sdp)
    }

    suspend fun resetPeerLink(
        callId: String,
        localUserId: String,
        remoteUserId: String,
    ) {
        val offerFrom = listOf(localUserId, remoteUserId).sorted().first()
        // SDP fields are reset to "" rather than removed, so after a reset getPeerLink reports
        // offerSdp and answerSdp as "" and not null. This link's queued batches are cancelled
        // first, so they do not land in the cleared lists.
        iceBatcher.cancelForCall("$callId|peer|$localUserId|$remoteUserId")
        // The clearing write takes the same lock as batch flushes, so it cannot run while an
        // append on any link or call is in progress.
        iceWriteMutex.withLock {
            peerRef(callId, localUserId, remoteUserId).update(
                mapOf(
                    "offerFrom" to offerFrom,
                    "offerSdp" to "",
                    "answerSdp" to "",
                    "iceA" to emptyList<String>(),
                    "iceB" to emptyList<String>(),
                ),
            )
        }
    }

    suspend fun addPeerIce(
        callId: String,
        localUserId: String,
        remoteUserId: String,
        fromOfferCreator: Boolean,
        candidate: String,
    ) {
        // The key separates the two directions of one link, for example "c1|peer|u1|u2|a" for the
        // offer creator and "c1|peer|u1|u2|b" for the other side.
        val key = "$callId|peer|$localUserId|$remoteUserId|${if (fromOfferCreator) "a" else "b"}"
        // The batcher calls this lambda with the collected candidates; arrayUnion appends only
        // strings not already in the list.
        iceBatcher.enqueue(key, candidate) { batch ->
            iceWriteMutex.withLock {
                val field = if (fromOfferCreator) "iceA" else "iceB"
                peerRef(callId, localUserId, remoteUserId).update(
                    field,
                    FieldValue.arrayUnion(*batch.toTypedArray()),
                )
            }
        }
    }

    /**
     * A field that is not a list gives []. Null and blank elements are dropped, and other values
     * are turned into strings, so [null, "", "x"] gives ["x"].
     */
    private fun DocumentSnapshot.getStringList(
        key: String,
    ): List<String> =
        (get(key) as? List<*>)?.mapNotNull { it?.toString()?.takeIf { s -> s.isNotBlank() } }
            ?: emptyList()

    private suspend fun createCallInviteNotification(
        recipientId: String,
        callId: String,
        inviterName: String,
        mediaType: String,
    ) {
        // add() creates a document with a generated id. Within this class, mediaType is always
        // "audio", so the audio-conference body is the one used.
        val ref = firestore.collection(COLLECTION_NOTIFICATIONS)
        ref.add(
            mapOf(
                "userId" to recipientId,
                "title" to inviterName.ifBlank { "GapZan" },
                "body" to if (mediaType == "audio") {
                    "Приглашение в аудиоконференцию"
                } else {
                    "Приглашение в видеоконференцию"
                },
                "type" to "call",
                "callId" to callId,
                "mediaType" to mediaType,
                "read" to false,
                "createdAt" to ServerClock.now(),
            ),
        )
    }

    /**
     * Rewrites the whole array from the value just read, dropping every occurrence of userId; if
     * the user was not pending, the same list is written back.
     */
    suspend fun removePendingInvite(callId: String, userId: String) {
        val call = getCall(callId)
        val pending = call.pendingInvites.filter { it != userId }
        calls.document(callId).update(
            mapOf("pendingInvites" to pending),
        )
    }

    /**
     * Cancels queued main-channel candidates, then clears the answer, both candidate lists and any
     * restart request while keeping offerSdp.
     */
    suspend fun resetSignalingForIceRestart(callId: String) {
        iceBatcher.cancelForCall("$callId|main")
        iceWriteMutex.withLock {
            calls.document(callId).update(
                mapOf(
                    "answerSdp" to "",
                    "callerIce" to emptyList<String>(),
                    "calleeIce" to emptyList<String>(),
                    "iceRestartRequestedBy" to "",
                    "iceRestartRequestedAt" to 0L,
                ),
            )
        }
    }

    /** Запрос перезапуска ICE без смены роли offer/answer и без сброса SDP. */
    suspend fun requestIceRestart(callId: String) {
        // When nobody is signed in, returns without writing.
        val uid = currentUserId ?: return
        iceWriteMutex.withLock {
            calls.document(callId).update(
                mapOf(
                    "iceRestartRequestedBy" to uid,
                    "iceRestartRequestedAt" to ServerClock.now(),
                ),
            )
        }
    }

    /**
     * Writes the same "" and 0L values that mean "no request" in resetSignalingForIceRestart.
     */
    suspend fun clearIceRestartRequest(callId: String) {
        iceWriteMutex.withLock {
            calls.document(callId).update(
                mapOf(
                    "iceRestartRequestedBy" to "",
                    "iceRestartRequestedAt" to 0L,
                ),
            )
        }
    }

    suspend fun getCall(callId: String): CallSession {
        val doc = calls.document(callId).get()
        if (!doc.exists) error("Call not found")
        return CallMapper.fromDocument(doc)
    }

    suspend fun updateStatus(callId: String, status: CallStatus) {
        val updates = mutableMapOf<String, Any>("status" to CallStatus.toRaw(status))
        // Only the terminal statuses ENDED, REJECTED and MISSED stamp endedAt; ACCEPTED, for
        // example, changes status alone.
        if (status == CallStatus.ENDED || status == CallStatus.REJECTED || status == CallStatus.MISSED) {
            updates["endedAt"] = ServerClock.now()
        }
        calls.document(callId).update(updates)
    }

    fun observeCall(
        callId: String,
        onUpdate: (CallSession) -> Unit,
    ): () -> Unit {
        // Like observePeerLink, it skips null or missing snapshots, so a deleted call produces no
        // callback.
        val registration = calls.document(callId).addSnapshotListener { snap, _ ->
            if (snap == null || !snap.exists) return@addSnapshotListener
            onUpdate(CallMapper.fromDocument(snap))
        }
        return { registration.remove() }
    }

    /**
     * These write the call document's own SDP fields, which are separate from any peer link's.
     */
    suspend fun setOfferSdp(callId: String, sdp: String) {
        calls.document(callId).update("offerSdp", sdp)
    }

    suspend fun setAnswerSdp(callId: String, sdp: String) {
        calls.document(callId).update("answerSdp", sdp)
    }

    suspend fun addIceCandidate(callId: String, fromCaller: Boolean, candidate: String) {
        // One queue per side of the main channel, for example "c1|main|c" for the caller and
        // "c1|main|e" for the callee.
        val key = "$callId|main|${if (fromCaller) "c" else "e"}"
        iceBatcher.enqueue(key, candidate) { batch ->
            iceWriteMutex.withLock {
                val field = if (fromCaller) "callerIce" else "calleeIce"
                calls.document(callId).update(field, FieldValue.arrayUnion(*batch.toTypedArray()))
            }
        }
    }

    suspend fun resetIceCandidates(callId: String) {
        // Cancels using the bare call id as key, then clears both main candidate lists under the
        // lock.
        iceBatcher.cancelForCall(callId)
        iceWriteMutex.withLock {
            calls.document(callId).update(
                mapOf(
                    "callerIce" to emptyList<String>(),
                    "calleeIce" to emptyList<String>(),
                ),
            )
        }
    }

    fun observeIncomingRinging(onIncoming: (CallSession) -> Unit): () -> Unit {
        // When nobody is signed in, no listener is attached and the returned lambda does nothing.
        val uid = currentUserId ?: return {}
        // Every snapshot replays each matching document, so the same ringing call can reach
        // onIncoming many times, and callbacks must tolerate repeats.
        val regCallee = calls
            .whereEqualTo("calleeId", uid)
            .whereEqualTo("mediaType", "audio")
            .whereEqualTo("status", CallStatus.toRaw(CallStatus.RINGING))
            .addSnapshotListener { snap, _ ->
                snap?.documents?.forEach { doc ->
                    onIncoming(CallMapper.fromDocument(doc))
                }
            }
        // Status is not part of this query; it is checked per document below, so pending invites
        // to RINGING or ACCEPTED calls are reported. A call matching both queries is delivered by
        // both.
        val regConference = calls
            .whereArrayContains("pendingInvites", uid)
            .whereEqualTo("mediaType", "audio")
            .addSnapshotListener { snap, _ ->
                snap?.documents?.forEach { doc ->
                    val session = CallMapper.fromDocument(doc)
                    if (session.status == CallStatus.RINGING || session.status == CallStatus.ACCEPTED) {
                        onIncoming(session)
                    }
                }
            }
        // Removes both registrations together; neither query can be stopped on its own.
        return {
            regCallee.remove()
            regConference.remove()
        }
    }

    /**
     * A search result. photoUrl stays null when the profile has none, while displayName is "" in
     * that case.
     */
    data class UserPick(
        val userId: String,
        val displayName: String,
        val photoUrl: String?,
    )
}
