package tj.stud.gapzan.feature.reels.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tj.stud.gapzan.core.data.firestore.DocumentReference
import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequest
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus

/**
 * As a singleton it holds one mutex, so ICE writes for every stream and co-host wait on the same
 * lock.
 */
@Singleton
class LiveStreamsFirestoreDataSource @Inject constructor(
    private val iceWriteMutex: Mutex,
) {

    companion object

    fun observeCoHostLinks(
        streamId: String,
        onUpdate: (Map<String, ViewerLinkState>) -> Unit,
    ): () -> Unit {
        // Listener errors are ignored, and a null snapshot is reported as an empty map, so callers
        // see every link removed. Keys are the cohost document ids.
        val reg = streams().document(streamId)
            .collection("cohosts")
            .addSnapshotListener { snapshot, _ ->
                onUpdate(
                    snapshot?.documents?.associate { doc ->
                        doc.id to ViewerLinkState(
                            offerSdp  = doc.getString("offerSdp"),
                            answerSdp = doc.getString("answerSdp"),
                            iceA      = getStringList(doc, "iceA"),
                            iceB      = getStringList(doc, "iceB"),
                        )
                    } ?: emptyMap(),
                )
            }
        // The returned function detaches the listener and must be called to stop updates.
        return { reg.remove() }
    }

    fun observeCoHostLink(
        streamId: String,
        coHostId: String,
        onUpdate: (ViewerLinkState?) -> Unit,
    ): () -> Unit {
        val reg = coHostRef(streamId, coHostId)
            .addSnapshotListener { snap, _ ->
                if (snap == null || !snap.exists) { onUpdate(null); return@addSnapshotListener }
                onUpdate(
                    ViewerLinkState(
                        offerSdp  = snap.getString("offerSdp"),
                        answerSdp = snap.getString("answerSdp"),
                        iceA      = getStringList(snap, "iceA"),
                        iceB      = getStringList(snap, "iceB"),
                    )
                )
            }
        return { reg.remove() }
    }

    suspend fun setCoHostOfferSdp(streamId: String, coHostId: String, sdp: String) {
        coHostRef(streamId, coHostId).update("offerSdp", sdp)
    }

    suspend fun setCoHostAnswerSdp(streamId: String, coHostId: String, sdp: String) {
        coHostRef(streamId, coHostId).update("answerSdp", sdp)
    }

    // fromCoHost = true  → write to iceA
    // fromCoHost = false → write to iceB
    // The mutex keeps the read-modify-write of the candidate list from racing locally.
    suspend fun addCoHostIce(streamId: String, coHostId: String, fromCoHost: Boolean, candidate: String) {
        iceWriteMutex.withLock {
            val field = if (fromCoHost) "iceA" else "iceB"
            val current = getStringList(coHostRef(streamId, coHostId).get(), field).toMutableList()
            // A candidate already in the list causes no write, so repeated adds leave one entry.
            if (candidate !in current) {
                current.add(candidate)
                coHostRef(streamId, coHostId).update(field, current)
            }
        }
    }

    // Failures while deleting are ignored.
    suspend fun removeCoHostLink(streamId: String, coHostId: String) {
        runCatching { coHostRef(streamId, coHostId).delete() }
    }

    private fun coHostRef(streamId: String, coHostId: String): DocumentReference =
        streams().document(streamId).collection("cohosts").document(coHostId)

    private fun coHostRequestRef(streamId: String, requesterId: String): DocumentReference =
        streams().document(streamId).collection("cohost_requests").document(requesterId)

    private fun mapCoHostRequest(streamId: String, doc: DocumentSnapshot): CoHostRequest? {
        // Without a requesterId field the document id is used. A blank result drops the document.
        val requesterId = doc.getString("requesterId") ?: doc.id
        if (requesterId.isBlank()) return null
        // A missing or unknown status becomes IDLE, a missing name becomes "", and a missing
        // requestedAt becomes 0.
        return CoHostRequest(
            streamId = streamId,
            requesterId = requesterId,
            requesterName = doc.getString("requesterName").orEmpty(),
            requesterPhotoUrl = doc.getString("requesterPhotoUrl"),
            status = CoHostRequestStatus.entries.firstOrNull { it.name == doc.getString("status") }
                ?: CoHostRequestStatus.IDLE,
            requestedAt = doc.getLong("requestedAt") ?: 0L,
        )
    }

}
