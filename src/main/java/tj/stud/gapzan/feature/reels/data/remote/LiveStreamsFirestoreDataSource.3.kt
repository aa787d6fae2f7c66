package tj.stud.gapzan.feature.reels.data.remote

import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.reels.data.mapper.LiveInteractiveMapper
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequest
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature

@Singleton
class LiveStreamsFirestoreDataSource {

    // ── Interactive features ─────

    /** Host-only: publish an interactive feature and return it as stored. */
    suspend fun publishInteractiveFeature(
        streamId: String,
        feature: LiveInteractiveFeature
    ): LiveInteractiveFeature {
        val uid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        // Checked before anything is written, so a non-host never creates a document.
        assertHost(streamId, uid)

        val docRef = streams().document(streamId).collection("interactive").document()
        val map = LiveInteractiveMapper.toFields(feature, ServerClock.now())
        docRef.set(map)

        // Reads the document back so the caller gets the stored fields; if they do not map, this
        // throws.
        val published = LiveInteractiveMapper.fromDocument(docRef.get())
        return published ?: throw IllegalStateException("Interactive feature publish failed")
    }

    /** Any signed-in user: vote on a poll option. */
    suspend fun votePoll(
        streamId: String,
        featureId: String,
        optionIndex: Int
    ) {
        getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val docRef = streams().document(streamId).collection("interactive").document(featureId)
        val doc = docRef.get()
        if (!doc.exists || doc.getString("type") != "poll") {
            throw IllegalStateException("Poll not found")
        }
        val options = doc.getStringList("options")
        // Rejects an out-of-range index with IllegalArgumentException before anything is written.
        require(optionIndex in options.indices) { "Invalid option" }
        // Read-modify-write keeps the vote counts index-aligned with options.
        val votes = doc.getLongList("votes").toMutableList()
        // Pads missing counts with zeros so every option has a slot, e.g. 3 options with votes [4]
        // become [4, 0, 0] before adding.
        while (votes.size < options.size) votes.add(0L)
        votes[optionIndex] = votes[optionIndex] + 1
        docRef.update("votes", votes)
    }

    /** Any signed-in user: ask the host a question during the live. */
    suspend fun submitAudienceQuestion(streamId: String, text: String) {
        val uid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val clean = text.trim()
        require(clean.isNotBlank()) { "Empty question" }
        val stream = streams().document(streamId).get()
        // A missing isLive field counts as not live.
        if (!stream.exists || stream.getBoolean("isLive") != true) {
            throw IllegalStateException("Stream is not live")
        }
        val author = fetchAuthorMeta(uid)
        val docRef = streams().document(streamId).collection("interactive").document()
        val feature = LiveInteractiveFeature.AudienceQuestion(
            id = docRef.id,
            fromName = author.displayName,
            text = clean
        )
        docRef.set(LiveInteractiveMapper.toFields(feature, ServerClock.now()))
    }

    // ── Dual co-host ────────────────────────────────────────────────

    /** Host: real-time list of this stream's co-host requests. */
    fun observeCoHostRequests(streamId: String): Flow<List<CoHostRequest>> = callbackFlow {
        val ref = streams().document(streamId).collection("cohost_requests")
        val registration = ref.addSnapshotListener { snapshot, _ ->
            trySend(
                snapshot?.documents?.mapNotNull { mapCoHostRequest(streamId, it) }.orEmpty()
            )
        }
        // Detaches the listener when the collector cancels.
        awaitClose { registration.remove() }
    }

    /** The current user's request on this stream, or null. */
    fun observeMyCoHostRequest(streamId: String): Flow<CoHostRequest?> = callbackFlow {
        val uid = getCurrentUserId()
        if (uid == null) {
            trySend(null)
            // callbackFlow fails if its block returns without awaitClose, so this keeps the flow
            // open after the single null, with nothing to release.
            awaitClose { }
            return@callbackFlow
        }
        val registration = coHostRequestRef(streamId, uid).addSnapshotListener { snap, _ ->
            trySend(if (snap?.exists == true) mapCoHostRequest(streamId, snap) else null)
        }
        awaitClose { registration.remove() }
    }
}
