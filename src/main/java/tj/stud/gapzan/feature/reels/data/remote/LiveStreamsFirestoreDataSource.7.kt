package tj.stud.gapzan.feature.reels.data.remote

import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import tj.stud.gapzan.core.data.firestore.DocumentReference
import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamParticipant

@Singleton
class LiveStreamsFirestoreDataSource {

    // Reads a list field, keeping only the numeric entries as Long values.
    private fun DocumentSnapshot.getLongList(key: String): List<Long> {
        val raw = get(key) ?: return emptyList()
        // Missing or non-list fields give an empty list, and doubles are truncated, so [1, 2.7,
        // "x"] becomes [1, 2].
        return if (raw is List<*>) raw.mapNotNull { (it as? Number)?.toLong() } else emptyList()
    }

    suspend fun endStream(streamId: String) {
        val uid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val doc = streams().document(streamId).get()
        // A missing stream returns before the host check, so ending a deleted stream is a silent
        // no-op.
        if (!doc.exists) return
        val hostId = doc.getString("hostId")
        // A document without hostId yields null, which never equals the non-null uid, so this
        // throws.
        if (hostId != uid) throw IllegalAccessException("Only host can end stream")

        streams().document(streamId).update(
            mapOf(
                "isLive" to false,
                "endedAt" to ServerClock.now()
            )
        )
    }

    suspend fun incrementViewerCount(streamId: String) {
        val doc = streams().document(streamId).get()
        if (!doc.exists) return
        // A missing count counts as 0, so the first call writes 1.
        val count = (doc.getLong("viewerCount")?.toInt() ?: 0) + 1
        streams().document(streamId).update("viewerCount", count)
    }

    private fun viewerRef(streamId: String, viewerId: String): DocumentReference =
        streams().document(streamId).collection("viewers").document(viewerId)

    suspend fun ensureViewerLink(streamId: String, viewerId: String) {
        val stream = streams().document(streamId).get()
        if (!stream.exists) throw IllegalStateException("Stream not found")
        val bannedIds = stream.getStringList("bannedViewerIds")
        if (bannedIds.contains(viewerId)) {
            throw IllegalAccessException("Banned from stream")
        }

        val author = fetchAuthorMeta(viewerId)
        val ref = viewerRef(streamId, viewerId)
        val existing = ref.get()
        // Rejoining clears the offer, answer and both ICE lists, so signaling from an earlier
        // session is not reused.
        val payload = mapOf(
            "viewerId" to viewerId,
            "displayName" to author.displayName,
            "photoUrl" to author.photoUrl,
            "joinedAt" to ServerClock.now(),
            "offerSdp" to null,
            "answerSdp" to null,
            "iceA" to emptyList<Map<String, Any?>>(),
            "iceB" to emptyList<Map<String, Any?>>()
        )
        // Update keeps fields on an existing document that this payload does not name.
        if (existing.exists) ref.update(payload) else ref.set(payload)
    }

    suspend fun listViewerLinks(streamId: String): Map<String, ViewerLinkState> {
        val snap = streams().document(streamId).collection("viewers").get()
        return snap.documents.associate { doc ->
            doc.id to ViewerLinkState(
                offerSdp = doc.getString("offerSdp"),
                answerSdp = doc.getString("answerSdp"),
                iceHostToViewer = doc.getStringList("iceA"),
                iceViewerToHost = doc.getStringList("iceB")
            )
        }
    }

    fun observeParticipants(streamId: String): Flow<List<LiveStreamParticipant>> = callbackFlow {
        val registration = streams().document(streamId)
            .collection("viewers")
            .addSnapshotListener { snapshot, _ ->
                val list = snapshot?.documents?.mapNotNull { doc ->
                    val userId = doc.getString("viewerId") ?: doc.id
                    if (userId.isBlank()) return@mapNotNull null
                    LiveStreamParticipant(
                        userId = userId,
                        displayName = doc.getString("displayName").orEmpty(),
                        photoUrl = doc.getString("photoUrl"),
                        joinedAt = doc.getLong("joinedAt") ?: 0L
                    )
                } ?: emptyList()
                // A listener error gives a null snapshot, which is sent as an empty list.
                trySend(list)
            }
        // Removes the listener once the collector cancels.
        awaitClose { registration.remove() }
    }
}
