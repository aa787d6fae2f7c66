package tj.stud.gapzan.feature.reels.data.remote

import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tj.stud.gapzan.core.data.firestore.FieldValue

@Singleton
class LiveStreamsFirestoreDataSource {

    companion object

    private val iceWriteMutex = Mutex()

    /**
     * Only the user stored as the stream's hostId may kick; a stream that no longer exists is a
     * silent no-op.
     */
    suspend fun kickViewer(streamId: String, viewerId: String) {
        val uid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val doc = streams().document(streamId).get()
        if (!doc.exists) return
        val hostId = doc.getString("hostId")
        if (hostId != uid) throw IllegalAccessException("Only host can kick viewers")
        // arrayUnion leaves a single entry when the same viewer is kicked twice. The ban is
        // written before the link is deleted.
        streams().document(streamId).update(
            mapOf("bannedViewerIds" to FieldValue.arrayUnion(viewerId))
        )
        removeViewerLink(streamId, viewerId)
    }

    suspend fun getViewerLink(streamId: String, viewerId: String): ViewerLinkState {
        val doc = viewerRef(streamId, viewerId).get()
        // A missing link document yields an empty state, not null.
        if (!doc.exists) return ViewerLinkState()
        return ViewerLinkState(
            offerSdp = doc.getString("offerSdp"),
            answerSdp = doc.getString("answerSdp"),
            iceA = getStringList(doc, "iceA"),
            iceB = getStringList(doc, "iceB")
        )
    }

    /**
     * A failed or null snapshot is reported as an empty map. Call the returned function to stop
     * listening.
     */
    fun observeViewerLinks(streamId: String, onUpdate: (Map<String, ViewerLinkState>) -> Unit): () -> Unit {
        val reg = streams().document(streamId).collection("viewers")
            .addSnapshotListener { snapshot, _ ->
                val map = snapshot?.documents?.associate { doc ->
                    doc.id to ViewerLinkState(
                        offerSdp = doc.getString("offerSdp"),
                        answerSdp = doc.getString("answerSdp"),
                        iceA = getStringList(doc, "iceA"),
                        iceB = getStringList(doc, "iceB")
                    )
                } ?: emptyMap()
                onUpdate(map)
            }
        return { reg.remove() }
    }

    fun observeViewerLink(streamId: String, viewerId: String, onUpdate: (ViewerLinkState?) -> Unit): () -> Unit {
        val reg = viewerRef(streamId, viewerId).addSnapshotListener { snap, _ ->
            if (snap == null || !snap.exists) { onUpdate(null); return@addSnapshotListener }
        onUpdate(
                ViewerLinkState(
                offerSdp = snap.getString("offerSdp"),
                answerSdp = snap.getString("answerSdp"),
                iceA = getStringList(snap, "iceA"),
                iceB = getStringList(snap, "iceB")
        )
        )
        }
        return { reg.remove() }
    }

    suspend fun setViewerOfferSdp(streamId: String, viewerId: String, sdp: String) {
        viewerRef(streamId, viewerId).update("offerSdp", sdp)
    }

    suspend fun setViewerAnswerSdp(streamId: String, viewerId: String, sdp: String) {
        viewerRef(streamId, viewerId).update("answerSdp", sdp)
    }

    suspend fun addViewerIce(streamId: String, viewerId: String, fromViewer: Boolean, candidate: String) {
        // Serializes read-modify-write of the candidate lists
        iceWriteMutex.withLock {
            // iceA holds candidates from the viewer, iceB those from the other peer.
            val field = if (fromViewer) "iceA" else "iceB"
            val doc = viewerRef(streamId, viewerId).get()
            val current = getStringList(doc, field).toMutableList()
            // A duplicate candidate causes no write at all.
            if (!current.contains(candidate)) {
                current.add(candidate)
                viewerRef(streamId, viewerId).update(field, current)
            }
        }
    }

    suspend fun removeViewerLink(streamId: String, viewerId: String) {
        // Failures to delete are ignored
        runCatching { viewerRef(streamId, viewerId).delete() }
    }

}
