package tj.stud.gapzan.feature.reels.data.remote

import javax.inject.Singleton
import tj.stud.gapzan.core.data.firestore.FieldValue
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostLayoutMode
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus

@Singleton
class LiveStreamsFirestoreDataSource {

    /**
     * Writes a co-host request for the signed-in user on a live stream with status PENDING.
     * The host of the stream cannot request; users already on stage are left alone.
     */
    suspend fun requestCoHost(streamId: String) {
        val uid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val snap = streams().document(streamId).get()
        // A missing or non-boolean isLive counts as not live.
        if (!snap.exists || snap.getBoolean("isLive") != true) throw IllegalStateException("Stream is not live")
        if (snap.getString("hostId") == uid) throw IllegalStateException("Host cannot request co-host")
        val coHosts = snap.getStringList("coHostIds")
        // A user already on stage returns without writing, even if no request document exists.
        if (uid in coHosts) return // already on stage
        // Idempotency: if a pending or approved request already exists, bail
        val existing = coHostRequestRef(streamId, uid).get()
        if (existing.exists) {
            val status = existing.getString("status")
            // Any other status, such as REJECTED, falls through, and the set below overwrites that
            // request with a fresh PENDING one.
            if (status == "PENDING" || status == "APPROVED") return
        }
        // A missing or unrecognised layout name falls back to DUO.
        val layout = CoHostLayoutMode.entries.firstOrNull { it.name == snap.getString("coHostLayoutMode") }
            ?: CoHostLayoutMode.DUO
        // The limit counts the host, so a layout with maxParticipants of 3 is full once two
        // co-hosts are on stage.
        if (coHosts.size >= layout.maxParticipants - 1) throw IllegalStateException("Co-host slots full")

        val author = fetchAuthorMeta(uid)
        coHostRequestRef(streamId, uid).set(
            mapOf(
                "requesterId" to uid,
                "requesterName" to author.displayName,
                "requesterPhotoUrl" to author.photoUrl,
                "status" to "PENDING",
                "requestedAt" to ServerClock.now(),
            ),
        )
    }

    /**
     * Called by the HOST — approve or reject the co-host request.
     * On approve: adds the requester's uid to coHostIds and creates or refreshes
     * their co-host document with `displayName` / `photoUrl` / `joinedAt`.
     */
    @Throws(IllegalAccessException::class)
    suspend fun respondCoHostRequest(streamId: String, requesterId: String, approve: Boolean) {
        val uid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        assertHost(streamId, uid)
        val ref = coHostRequestRef(streamId, requesterId)
        if (!ref.get().exists) throw IllegalStateException("Request not found")

        ref.update(
            "status",
            if (approve) CoHostRequestStatus.APPROVED.name else CoHostRequestStatus.REJECTED.name,
        )

        // A rejection only updates the request status and leaves coHostIds and the co-host
        // document untouched.
        if (!approve) return

        streams().document(streamId)
            .update(mapOf("coHostIds" to FieldValue.arrayUnion(requesterId)))

        ensureCoHostLink(streamId, requesterId)
    }

    /**
     * Create or refresh the co-host document of [coHostId] in the stream:
     * updates it when it exists, otherwise creates it.
     */
    suspend fun ensureCoHostLink(streamId: String, coHostId: String) {
        val author = fetchAuthorMeta(coHostId)
        val ref = coHostRef(streamId, coHostId)
        val existing = ref.get()
        // offerSdp / answerSdp / iceA / iceB are reset on (re-)join.
        val seed = mapOf(
            "coHostId" to coHostId,
            "displayName" to author.displayName,
            "photoUrl" to author.photoUrl,
            "joinedAt" to ServerClock.now(),
            "offerSdp" to null,
            "answerSdp" to null,
            "iceA" to emptyList<String>(),
            "iceB" to emptyList<String>(),
        )
        // Update keeps fields not listed in seed on an existing document, while set creates it
        // when absent. Either way, signalling from an earlier session is cleared.
        if (existing.exists) ref.update(seed) else ref.set(seed)
    }

    /**
     * Reads the SDP / ICE state of every co-host document of the stream,
     * keyed by document id.
     */
    suspend fun listCoHostLinks(streamId: String): Map<String, ViewerLinkState> {
        val snap = streams().document(streamId).collection("cohosts").get()
        // Keys are document ids, which are unique within the collection, so no entry overwrites
        // another.
        return snap.documents.associate { doc ->
            doc.id to ViewerLinkState(
                doc.getString("offerSdp"),
                doc.getString("answerSdp"),
                doc.getStringList("iceA"),
                doc.getStringList("iceB"),
            )
        }
    }

    companion object
}
