/*
 * Reads and writes live stream data in Firestore and exposes it as suspend calls, callback flows
 * and plain listener callbacks. Each stream document in live_streams holds host metadata, the live
 * flag, counters, co-host ids, banned viewers and duel fields; subcollections hold comments,
 * viewers, co-hosts, co-host requests and interactive features. Writes that need a user take the
 * signed-in id from AuthUserContext and fail without one, and host-only actions first compare it
 * with the stream's hostId. Viewer and co-host documents carry offer and answer SDP strings plus
 * two ICE candidate lists, which both sides append to under one shared mutex. Counters, votes and
 * candidate lists are read, changed in memory and written back, so each such write is based on the
 * document as it was just read.
 */
package tj.stud.gapzan.feature.reels.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.DocumentReference
import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.core.data.firestore.FieldValue
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.core.data.moderation.CommentVisibility
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.reels.data.mapper.LiveInteractiveMapper
import tj.stud.gapzan.feature.reels.data.mapper.LiveStreamMapper
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostLayoutMode
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequest
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature
import tj.stud.gapzan.feature.reels.domain.model.LiveStream
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamComment
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamParticipant
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamStartParams

/**
 * A singleton in the injection graph, so every caller shares one instance and therefore one
 * iceWriteMutex.
 */
@Singleton
class LiveStreamsFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext
) {
    /**
     * Collection and field names of the stream schema; the methods below spell most of these same
     * paths as string literals, so renaming a value here does not move those reads and writes.
     */
    companion object {
        const val COLLECTION_LIVE_STREAMS = "live_streams"
        const val COLLECTION_USERS = "users"

        const val SUBCOLLECTION_COMMENTS = "comments"
        const val SUBCOLLECTION_VIEWERS = "viewers"
        const val SUBCOLLECTION_COHOSTS = "cohosts"
        const val SUBCOLLECTION_COHOST_REQUESTS = "cohost_requests"
        const val SUBCOLLECTION_INTERACTIVE = "interactive"

        // Field names on Firestore comment documents.
        const val FIELD_COMMENT_AUTHOR_NAME = "authorDisplayName"
        const val FIELD_COMMENT_AUTHOR_PHOTO = "authorPhotoUrl"
        const val FIELD_COMMENT_AUTHOR_ID = "authorId"
        const val FIELD_COMMENT_CONTENT = "content"
        const val FIELD_COMMENT_CREATED_AT = "createdAt"

        // Field names on Firestore cohost-request documents.
        const val FIELD_COHOST_STATUS = "status"
        const val FIELD_COHOST_REQUESTER_ID = "requesterId"
        const val FIELD_COHOST_REQUESTER_NAME = "requesterName"
        const val FIELD_COHOST_REQUESTER_PHOTO = "requesterPhotoUrl"
        const val FIELD_COHOST_REQUESTED_AT = "requestedAt"
    }

    /**
     * Read fresh on every call rather than cached, so snapshot listeners map each snapshot against
     * whoever is signed in at that moment; null means signed out.
     */
    private fun getCurrentUserId(): String? = authUserContext.getCurrentUserId()

    /**
     * Guards the read-modify-write of ICE lists for both co-hosts and viewers, across all streams;
     * it orders calls inside this process only, not writes made by other devices.
     */
    private val iceWriteMutex = Mutex()

    // region Collection Accessors

    private fun streams() = firestore.collection(COLLECTION_LIVE_STREAMS)

    // endregion

    // region Queries

    /**
     * Observe currently live streams in real-time.
     */
    fun observeActiveStreams(): Flow<List<LiveStream>> = callbackFlow {
        // Server-side filter and order: live streams, newest startedAt first; the client filter
        // below also drops streams that are not feedEligible.
        val query = streams()
            .whereEqualTo("isLive", true)
            .orderBy("startedAt", Query.Direction.DESCENDING)

        // The error argument is ignored; a failed snapshot arrives as null and becomes an empty
        // list rather than closing the flow.
        val registration = query.addSnapshotListener { snapshot, _ ->
            val list = snapshot?.documents
                ?.map { LiveStreamMapper.fromDocument(it, getCurrentUserId()) }
                ?.filter { it.isLive && it.feedEligible }
                .orEmpty()
            // trySend does not suspend inside the listener callback, and its result is ignored.
            trySend(list)
        }

        // Keeps the flow open until the collector cancels, then detaches the Firestore listener.
        awaitClose { registration.remove() }
    }

    /**
     * Observe saved/ended streams (isLive=false).
     */
    fun observeSavedStreams(): Flow<List<LiveStream>> = callbackFlow {
        // Ended streams, most recently ended first; the filter also requires endedAt to be set, so
        // a stream with isLive false but no end time is left out.
        val query = streams()
            .whereEqualTo("isLive", false)
            .orderBy("endedAt", Query.Direction.DESCENDING)

        val registration = query.addSnapshotListener { snapshot, _ ->
            val list = snapshot?.documents
                ?.map { LiveStreamMapper.fromDocument(it, getCurrentUserId()) }
                ?.filter { !it.isLive && it.endedAt != null }
                .orEmpty()
            trySend(list)
        }

        awaitClose { registration.remove() }
    }

    /**
     * Observe a single stream document in real-time.
     */
    fun observeStream(streamId: String): Flow<LiveStream> = callbackFlow {
        val docRef = streams().document(streamId)

        // Null snapshots and snapshots of a missing document emit nothing, so after a delete
        // collectors keep the last stream they received.
        val registration = docRef.addSnapshotListener { snap, _ ->
            if (snap != null && snap.exists) {
                val currentUserId = getCurrentUserId()
                trySend(LiveStreamMapper.fromDocument(snap, currentUserId))
            }
        }

        awaitClose { registration.remove() }
    }

    /**
     * Get a single stream by ID; throws if the document does not exist.
     */
    suspend fun getStream(streamId: String): LiveStream {
        val doc = streams().document(streamId).get()
        // Unlike endStream and incrementViewerCount, which return quietly on a missing stream,
        // this read throws.
        if (!doc.exists) throw IllegalStateException("Stream not found")
        return LiveStreamMapper.fromDocument(doc, getCurrentUserId())
    }

    // endregion

    suspend fun startStream(
        params: LiveStreamStartParams,
    ): LiveStream {
        // Only a signed-in user can start a stream; that user becomes hostId and their profile
        // fills the host name and photo.
        val currentUid = getCurrentUserId() ?: error("Not signed in")
        val author = fetchAuthorMeta(currentUid)
        // The document id comes from the caller's params instead of being generated here, so the
        // caller decides the stream id.
        val docRef = streams().document(params.streamId)
        // One Long timestamp from ServerClock; the duel fields name such values in milliseconds.
        val now = ServerClock.now()
        // Trims each tag, strips a leading '#', drops blanks and duplicates.
        val trimmedHashtags = params.hashtags
            .map { tag -> tag.trim().removePrefix("#") }
            .filter { tag -> tag.isNotBlank() }
            .distinct()
        // Example of the hashtag step: [" #fun", "fun", "#", "  "] trims to "fun", "fun", "", ""
        // and ends as ["fun"].
        val data = mapOf(
            "hostId" to currentUid,
            "hostDisplayName" to author.displayName,
            "hostPhotoUrl" to author.photoUrl,
            "title" to params.title.trim().ifBlank { "\u042d\u0444\u0438\u0440" },
            "description" to params.description.trim(),
            "category" to params.category.id,
            "hashtags" to trimmedHashtags,
            "isLive" to true,
            "feedEligible" to params.feedEligible,
            "moderationStatus" to params.moderationStatus,
            "startedAt" to now,
            "endedAt" to null,
            "viewerCount" to 0,
            "likeCount" to 0,
            "likedBy" to emptyList<String>(),
            "coHostLayoutMode" to params.coHostLayoutMode.name,
            "coHostIds" to emptyList<String>(),
            "bannedViewerIds" to emptyList<String>(),
        )
        // Counters start at zero and every list empty; coHostLayoutMode is stored by enum name,
        // which coHostSlotsFull later matches back against CoHostLayoutMode entries.
        docRef.set(data)
        // Re-reads the stored document so the returned stream reflects what Firestore holds rather
        // than the local map.
        return LiveStreamMapper.fromDocument(docRef.get(), currentUid)
    }

    /**
     * Toggles the signed-in user's like, using the caller's flag for the direction instead of
     * checking likedBy.
     */
    suspend fun toggleStreamLike(streamId: String, currentlyLiked: Boolean): LiveStream {
        val currentUid = getCurrentUserId() ?: error("Not signed in")
        val docRef = streams().document(streamId)
        val snap = docRef.get()
        if (!snap.exists) {
            error("Stream not found")
        }
        // The flag comes from the caller, and the count follows likedBy after the change, so a
        // repeated like or unlike leaves both as they are.
        val likedBy = snap.getStringList("likedBy")
        // Example: likedBy [a, b], user c, currentlyLiked false gives (a, b, c) with size 3 and
        // arrayUnion adds c; with currentlyLiked true and c absent it gives 2 and arrayRemove
        // changes nothing.
        val nextCount = if (currentlyLiked) (likedBy - currentUid).size else (likedBy + currentUid).distinct().size
        if (currentlyLiked) {
            docRef.update(
                mapOf(
                    "likeCount" to nextCount,
                    "likedBy" to FieldValue.arrayRemove(currentUid),
                ),
            )
        } else {
            docRef.update(
                mapOf(
                    "likeCount" to nextCount,
                    "likedBy" to FieldValue.arrayUnion(currentUid),
                ),
            )
        }
        return LiveStreamMapper.fromDocument(docRef.get(), currentUid)
    }

    /**
     * Emits active interactive features newest first; documents the mapper cannot turn into a
     * feature come back as null and are dropped.
     */
    fun observeInteractiveFeatures(streamId: String): Flow<List<LiveInteractiveFeature>> = callbackFlow {
        val reg = streams().document(streamId)
            .collection("interactive")
            .whereEqualTo("active", true)
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .addSnapshotListener { snapshot, _ ->
                trySend(
                    snapshot?.documents?.mapNotNull { LiveInteractiveMapper.fromDocument(it) }.orEmpty(),
                )
            }
        awaitClose { reg.remove() }
    }

    // ── Interactive features ─────

    /** Host-only: publish an interactive feature and return it as stored. */
    suspend fun publishInteractiveFeature(
        streamId: String,
        feature: LiveInteractiveFeature
    ): LiveInteractiveFeature {
        // assertHost throws IllegalAccessException both for a missing stream and for a signed-in
        // user who is not its host.
        val uid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        assertHost(streamId, uid)

        // document() with no argument creates a reference with a new generated id.
        val docRef = streams().document(streamId).collection("interactive").document()
        val map = LiveInteractiveMapper.toFields(feature, ServerClock.now())
        docRef.set(map)

        // Reads the feature back from Firestore; if the mapper cannot parse the stored fields, the
        // publish is reported as failed.
        val published = LiveInteractiveMapper.fromDocument(docRef.get())
        return published ?: throw IllegalStateException("Interactive feature publish failed")
    }

    /** Any signed-in user: vote on a poll option. */
    suspend fun votePoll(
        streamId: String,
        featureId: String,
        optionIndex: Int
    ) {
        // Any signed-in user may vote; the stream itself is not checked here, only the poll
        // document.
        val uid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val docRef = streams().document(streamId).collection("interactive").document(featureId)
        val doc = docRef.get()
        // Any document whose type field is not "poll", including a missing one, is treated as not
        // found.
        if (!doc.exists || doc.getString("type") != "poll") {
            throw IllegalStateException("Poll not found")
        }
        // Each user votes once; voterIds records who has.
        if (uid in doc.getStringList("voterIds")) throw IllegalStateException("Already voted")
        val options = doc.getStringList("options")
        // require throws IllegalArgumentException; with three options only indices 0, 1 and 2
        // pass.
        require(optionIndex in options.indices) { "Invalid option" }
        // Read-modify-write keeps the vote counts index-aligned with options.
        val votes = doc.getLongList("votes").toMutableList()
        // Pads missing tallies with zero before counting: options [x, y, z] and votes [2] become
        // [2, 0, 0], and a vote for index 2 gives [2, 0, 1].
        while (votes.size < options.size) votes.add(0L)
        votes[optionIndex] = votes[optionIndex] + 1
        // The whole tally list and the new voter go out in one update call.
        docRef.update(mapOf("votes" to votes, "voterIds" to FieldValue.arrayUnion(uid)))
    }

    /** Any signed-in user: ask the host a question during the live. */
    suspend fun submitAudienceQuestion(streamId: String, text: String) {
        // Any signed-in user may ask; the question is stored as a new interactive feature of the
        // stream.
        val uid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val clean = text.trim()
        // require throws IllegalArgumentException for text that is empty after trimming.
        require(clean.isNotBlank()) { "Empty question" }
        val stream = streams().document(streamId).get()
        // A missing isLive field counts as not live, because only an explicit true passes.
        if (!stream.exists || stream.getBoolean("isLive") != true) {
            throw IllegalStateException("Stream is not live")
        }
        val author = fetchAuthorMeta(uid)
        val docRef = streams().document(streamId).collection("interactive").document()
        // The feature takes the generated document id as its own id, so the mapped fields and the
        // document share one id.
        val feature = LiveInteractiveFeature.AudienceQuestion(
            id = docRef.id,
            authorName = author.displayName,
            text = clean
        )
        docRef.set(LiveInteractiveMapper.toFields(feature, ServerClock.now()))
    }

    // ── Dual co-host ────────────────────────────────────────────────

    /** Host: real-time list of this stream's co-host requests. */
    fun observeCoHostRequests(streamId: String): Flow<List<CoHostRequest>> = callbackFlow {
        // Emits every request document whatever its status; requests whose requester id is blank
        // are dropped by mapCoHostRequest.
        val ref = streams().document(streamId).collection("cohost_requests")
        val registration = ref.addSnapshotListener { snapshot, _ ->
            trySend(
                snapshot?.documents?.mapNotNull { mapCoHostRequest(streamId, it) }.orEmpty()
            )
        }
        awaitClose { registration.remove() }
    }

    /** The current user's request on this stream, or null. */
    fun observeMyCoHostRequest(streamId: String): Flow<CoHostRequest?> = callbackFlow {
        // The user id is read once when collection starts; a later sign-in does not restart this
        // flow.
        val uid = getCurrentUserId()
        // Signed out: emit a single null and stay open until cancelled, with no listener to
        // remove.
        if (uid == null) {
            trySend(null)
            awaitClose { }
            return@callbackFlow
        }
        // The request document id is the requester's uid, so each user has at most one request per
        // stream.
        val registration = coHostRequestRef(streamId, uid).addSnapshotListener { snap, _ ->
            trySend(if (snap?.exists == true) mapCoHostRequest(streamId, snap) else null)
        }
        awaitClose { registration.remove() }
    }

    /**
     * Writes a co-host request for the signed-in user on a live stream with status PENDING.
     * The host of the stream cannot request; users already on stage are left alone.
     */
    suspend fun requestCoHost(streamId: String) {
        // Check order: signed in, stream live, caller not host, not already a co-host, no open
        // request, then a free slot; the two quiet returns come before the slot check so repeated
        // calls are not turned into errors.
        val uid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val snap = streams().document(streamId).get()
        if (!snap.exists || snap.getBoolean("isLive") != true) throw IllegalStateException("Stream is not live")
        if (snap.getString("hostId") == uid) throw IllegalStateException("Host cannot request co-host")
        val coHosts = snap.getStringList("coHostIds")
        if (uid in coHosts) return // already on stage
        // Idempotency: if a pending or approved request already exists, bail
        val existing = coHostRequestRef(streamId, uid).get()
        if (existing.exists) {
            val status = existing.getString("status")
            // A REJECTED or other request falls through and is overwritten below with PENDING, so
            // a rejected user can ask again.
            if (status == "PENDING" || status == "APPROVED") return
        }
        if (coHostSlotsFull(snap, coHosts)) throw IllegalStateException("Co-host slots full")

        val author = fetchAuthorMeta(uid)
        // Written with set at the requester's own document id, replacing any earlier request from
        // the same user.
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
        // Host-only; a missing request document ends the call before any write.
        val uid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        assertHost(streamId, uid)
        val ref = coHostRequestRef(streamId, requesterId)
        if (!ref.get().exists) throw IllegalStateException("Request not found")
        if (approve) {
            val streamSnap = streams().document(streamId).get()
            val coHosts = streamSnap.getStringList("coHostIds")
            // A requester already in coHostIds skips the slot check, so approving them a second
            // time does not fail on a full stage.
            if (requesterId !in coHosts && coHostSlotsFull(streamSnap, coHosts)) {
                throw IllegalStateException("Co-host slots full")
            }
        }

        // The status is written first; a rejection stops after this write and touches neither
        // coHostIds nor the co-host document.
        ref.update(
            "status",
            if (approve) CoHostRequestStatus.APPROVED.name else CoHostRequestStatus.REJECTED.name,
        )

        if (!approve) return

        // arrayUnion keeps coHostIds free of duplicates when the same requester is approved again.
        streams().document(streamId)
            .update(mapOf("coHostIds" to FieldValue.arrayUnion(requesterId)))

        // Seeds the co-host's link document so SDP and ICE exchange can start.
        ensureCoHostLink(streamId, requesterId)
    }

    /**
     * Create or refresh the co-host document of [coHostId] in the stream:
     * updates it when it exists, otherwise creates it.
     */
    suspend fun ensureCoHostLink(streamId: String, coHostId: String) {
        // Every call, including a re-join, refreshes the profile fields and joinedAt and clears
        // any earlier negotiation.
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
        // Both branches write the same fields; the exists check only decides whether the document
        // is updated in place or created.
        if (existing.exists) ref.update(seed) else ref.set(seed)
    }

    /**
     * Reads the SDP / ICE state of every co-host document of the stream,
     * keyed by document id.
     */
    suspend fun listCoHostLinks(streamId: String): Map<String, ViewerLinkState> {
        // One-time read of the whole cohosts subcollection; keys are document ids, which coHostRef
        // makes equal to the co-host's uid.
        val snap = streams().document(streamId).collection("cohosts").get()
        return snap.documents.associate { doc ->
            doc.id to ViewerLinkState(
                doc.getString("offerSdp"),
                doc.getString("answerSdp"),
                doc.getStringList("iceA"),
                doc.getStringList("iceB"),
            )
        }
    }

    /**
     * Listener form of listCoHostLinks; the caller must invoke the returned function to detach it,
     * and a failed snapshot delivers an empty map.
     */
    fun observeCoHostLinks(
        streamId: String,
        onUpdate: (Map<String, ViewerLinkState>) -> Unit,
    ): () -> Unit {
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
        return { reg.remove() }
    }

    fun observeCoHostLink(
        streamId: String,
        coHostId: String,
        onUpdate: (ViewerLinkState?) -> Unit,
    ): () -> Unit {
        // Delivers null when the document is missing, for example after removeCoHostLink has
        // deleted it, or when the snapshot failed.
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

    /**
     * Overwrites only offerSdp and expects the document already created by ensureCoHostLink.
     */
    suspend fun setCoHostOfferSdp(streamId: String, coHostId: String, sdp: String) {
        coHostRef(streamId, coHostId).update("offerSdp", sdp)
    }

    /**
     * Overwrites only answerSdp on the same co-host document.
     */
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
            if (candidate !in current) {
                current.add(candidate)
                coHostRef(streamId, coHostId).update(field, current)
            }
        }
    }

    /**
     * Decides whether another co-host fits the stream's layout; an unknown or missing layout name
     * is treated as DUO.
     */
    private fun coHostSlotsFull(stream: DocumentSnapshot, coHosts: List<String>): Boolean {
        val layout = CoHostLayoutMode.entries.firstOrNull { it.name == stream.getString("coHostLayoutMode") }
            ?: CoHostLayoutMode.DUO
        // maxParticipants counts the host too, so one place is subtracted: if a layout allows 2
        // participants, one co-host fills it.
        return coHosts.size >= layout.maxParticipants - 1
    }

    // Failures while deleting or updating are ignored.
    suspend fun removeCoHostLink(streamId: String, coHostId: String) {
        // Two separate runCatching blocks, so a failed delete still lets the coHostIds removal
        // run.
        runCatching { coHostRef(streamId, coHostId).delete() }
        runCatching {
            streams().document(streamId)
                .update(mapOf("coHostIds" to FieldValue.arrayRemove(coHostId)))
        }
    }

    /**
     * The co-host document id is the co-host's uid.
     */
    private fun coHostRef(streamId: String, coHostId: String): DocumentReference =
        streams().document(streamId).collection("cohosts").document(coHostId)

    /**
     * The request document id is the requester's uid, matching what requestCoHost writes.
     */
    private fun coHostRequestRef(streamId: String, requesterId: String): DocumentReference =
        streams().document(streamId).collection("cohost_requests").document(requesterId)

    /**
     * Turns a request document into a CoHostRequest, or null when no requester id can be found in
     * the field or the document id.
     */
    private fun mapCoHostRequest(streamId: String, doc: DocumentSnapshot): CoHostRequest? {
        val requesterId = doc.getString("requesterId") ?: doc.id
        if (requesterId.isBlank()) return null
        // A status that matches no enum name becomes IDLE, and a missing requestedAt becomes 0.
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

    // Reads and updates live stream documents in Firestore, including the duel state
    // (start, end, cheering and gift points) and the host check those rely on.

    suspend fun startDuel(
        streamId: String,
        challengerId: String,
        challengerName: String,
        challengerPhotoUrl: String?
    ): LiveStream {
        // Host-only; resets every duel counter and clears the winner, so starting again discards
        // the previous duel's result.
        val myUid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        assertHost(streamId, myUid)
        val now = ServerClock.now()
        val streamDoc: DocumentReference = streams().document(streamId)
        // The duel window is 60 seconds: now = 1_000_000 gives duelEndsAtMs 1_060_000; only
        // endDuel turns duelActive off.
        streamDoc.update(
            mapOf(
                "duelActive" to true,
                "duelStartedAtMs" to now,
                "duelEndsAtMs" to now + 60_000L,
                "duelChallengerId" to challengerId,
                "duelChallengerName" to challengerName,
                "duelChallengerPhotoUrl" to challengerPhotoUrl,
                "duelHostLikes" to 0,
                "duelHostGifts" to 0,
                "duelChallengerLikes" to 0,
                "duelChallengerGifts" to 0,
                "duelWinnerId" to null
            )
        )
        return LiveStreamMapper.fromDocument(streamDoc.get(), myUid)
    }

    suspend fun endDuel(streamId: String): LiveStream {
        // Host-only; decides the winner from the scores the mapper reads out of the current
        // document.
        val myUid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        assertHost(streamId, myUid)
        val streamDoc = streams().document(streamId)
        val snapshot = streamDoc.get()
        if (!snapshot.exists) {
            throw IllegalStateException("Stream not found")
        }
        val duel = LiveStreamMapper.duelFromDocument(snapshot)
        val hostId = snapshot.getString("hostId").orEmpty()
        // A tie (or no duel data) leaves the winner unset
        val winnerId = when {
            duel == null -> null
            // Example: hostScore 30 against challengerScore 12 makes hostId the winner; 12 against
            // 12 leaves the winner null.
            duel.hostScore > duel.challengerScore -> hostId
            duel.challengerScore > duel.hostScore -> duel.challengerId
            else -> null
        }
        // duelWinnerId is always written, so a tie clears any winner stored earlier.
        streamDoc.update(
            mapOf(
                "duelActive" to false,
                "duelWinnerId" to winnerId
            )
        )
        return LiveStreamMapper.fromDocument(streamDoc.get(), myUid)
    }

    suspend fun addDuelCheer(streamId: String, forHost: Boolean): LiveStream {
        // Any signed-in user may cheer; the uid is only used to map the returned stream.
        val myUid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val streamDoc = streams().document(streamId)
        val snapshot = streamDoc.get()
        if (!snapshot.exists || snapshot.getBoolean("duelActive") != true) {
            throw IllegalStateException("Duel is not active")
        }
        val field = if (forHost) "duelHostLikes" else "duelChallengerLikes"
        // A missing counter starts from 0, so the first cheer writes 1.
        val current = snapshot.getLong(field)?.toInt() ?: 0
        streamDoc.update(field, current + 1)
        return LiveStreamMapper.fromDocument(streamDoc.get(), myUid)
    }

    suspend fun addDuelGiftPoints(streamId: String, forHost: Boolean, points: Int): LiveStream {
        val myUid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        // Zero or negative points are rejected before the stream is read.
        if (points <= 0) {
            throw IllegalArgumentException("Invalid gift points")
        }
        val streamDoc = streams().document(streamId)
        val snapshot = streamDoc.get()
        if (!snapshot.exists || snapshot.getBoolean("duelActive") != true) {
            throw IllegalStateException("Duel is not active")
        }
        val field = if (forHost) "duelHostGifts" else "duelChallengerGifts"
        // Example: current 20 and points 3 writes 20 + 30 = 50.
        val current = snapshot.getLong(field)?.toInt() ?: 0
        // Each gift point counts ten times in the duel score
        streamDoc.update(field, current + points * 10)
        return LiveStreamMapper.fromDocument(streamDoc.get(), myUid)
    }

    /**
     * Throws IllegalAccessException when the stream is missing or its hostId differs from uid;
     * startDuel, endDuel, publishInteractiveFeature and respondCoHostRequest call it first.
     */
    private suspend fun assertHost(streamId: String, uid: String) {
        val snapshot = streams().document(streamId).get()
        if (!snapshot.exists || snapshot.getString("hostId") != uid) {
            throw IllegalAccessException("Only host can perform this action")
        }
    }

    // Reads a list field, keeping only the numeric entries as Long values.
    private fun DocumentSnapshot.getLongList(key: String): List<Long> {
        // Example: [1, "x", 2.0] becomes [1, 2]; since non-numbers are dropped, later entries
        // shift to lower positions.
        val raw = get(key) ?: return emptyList()
        return if (raw is List<*>) raw.mapNotNull { (it as? Number)?.toLong() } else emptyList()
    }

    /**
     * Host-only end of a stream; a missing stream returns quietly, and only isLive and endedAt
     * change.
     */
    suspend fun endStream(streamId: String) {
        val uid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val doc = streams().document(streamId).get()
        // After this write observeSavedStreams includes the stream, because it filters on isLive
        // false with endedAt set.
        if (!doc.exists) return
        val hostId = doc.getString("hostId")
        if (hostId != uid) throw IllegalAccessException("Only host can end stream")

        streams().document(streamId).update(
            mapOf(
                "isLive" to false,
                "endedAt" to ServerClock.now()
            )
        )
    }

    /**
     * Needs no sign-in; reads the count, adds one and writes the total back, with a missing count
     * treated as 0.
     */
    suspend fun incrementViewerCount(streamId: String) {
        val doc = streams().document(streamId).get()
        if (!doc.exists) return
        val count = (doc.getLong("viewerCount")?.toInt() ?: 0) + 1
        streams().document(streamId).update("viewerCount", count)
    }

    suspend fun decrementViewerCount(streamId: String) {
        val doc = streams().document(streamId).get()
        if (!doc.exists) return
        // Never goes below zero: a count of 0 or a missing count stays 0.
        val count = ((doc.getLong("viewerCount")?.toInt() ?: 0) - 1).coerceAtLeast(0)
        streams().document(streamId).update("viewerCount", count)
    }

    private fun viewerRef(streamId: String, viewerId: String): DocumentReference =
        streams().document(streamId).collection("viewers").document(viewerId)

    /**
     * Creates or refreshes a viewer's link document; a viewer listed in bannedViewerIds, which
     * kickViewer fills, is refused.
     */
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
        // Each join clears earlier SDP and ICE values and refreshes profile fields and joinedAt.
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
        if (existing.exists) ref.update(payload) else ref.set(payload)
    }

    /**
     * One-time read of every viewer link, keyed by document id, which viewerRef makes equal to the
     * viewer's uid.
     */
    suspend fun listViewerLinks(streamId: String): Map<String, ViewerLinkState> {
        val snap = streams().document(streamId).collection("viewers").get()
        return snap.documents.associate { doc ->
            doc.id to ViewerLinkState(
                offerSdp = doc.getString("offerSdp"),
                answerSdp = doc.getString("answerSdp"),
                iceA = doc.getStringList("iceA"),
                iceB = doc.getStringList("iceB")
            )
        }
    }

    /**
     * One participant per viewer document, so only viewers who went through ensureViewerLink
     * appear.
     */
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
                trySend(list)
            }
        awaitClose { registration.remove() }
    }

    suspend fun kickViewer(streamId: String, viewerId: String) {
        // Host-only; a missing stream returns quietly, while a non-host gets
        // IllegalAccessException.
        val uid = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val doc = streams().document(streamId).get()
        if (!doc.exists) return
        val hostId = doc.getString("hostId")
        if (hostId != uid) throw IllegalAccessException("Only host can kick viewers")
        // The ban is written before the link is removed, so ensureViewerLink refuses the viewer
        // even if removal fails.
        streams().document(streamId).update(
            mapOf("bannedViewerIds" to FieldValue.arrayUnion(viewerId))
        )
        removeViewerLink(streamId, viewerId)
    }

    suspend fun getViewerLink(streamId: String, viewerId: String): ViewerLinkState {
        // A missing document gives an empty default state, unlike observeViewerLink, which reports
        // null.
        val doc = viewerRef(streamId, viewerId).get()
        if (!doc.exists) return ViewerLinkState()
        return ViewerLinkState(
            offerSdp = doc.getString("offerSdp"),
            answerSdp = doc.getString("answerSdp"),
            iceA = getStringList(doc, "iceA"),
            iceB = getStringList(doc, "iceB")
        )
    }

    /**
     * Listener over all viewer links; a failed snapshot delivers an empty map, and the returned
     * function detaches the listener.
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
        // Delivers null when the viewer document is missing or the snapshot failed, such as after
        // a kick.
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
        // Overwrites only offerSdp and expects the document made by ensureViewerLink.
        viewerRef(streamId, viewerId).update("offerSdp", sdp)
    }

    suspend fun setViewerAnswerSdp(streamId: String, viewerId: String, sdp: String) {
        // Overwrites only answerSdp on the same viewer document.
        viewerRef(streamId, viewerId).update("answerSdp", sdp)
    }

    suspend fun addViewerIce(streamId: String, viewerId: String, fromViewer: Boolean, candidate: String) {
        // Serializes read-modify-write of the candidate lists
        iceWriteMutex.withLock {
            // fromViewer true writes iceA, false writes iceB; the same shared mutex also orders
            // co-host ICE writes.
            val field = if (fromViewer) "iceA" else "iceB"
            val doc = viewerRef(streamId, viewerId).get()
            val current = getStringList(doc, field).toMutableList()
            // A repeated candidate makes no write; otherwise the whole list is written back.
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

    /**
     * Comments oldest first; each snapshot is filtered by CommentVisibility against the user
     * signed in at that moment.
     */
    fun observeComments(streamId: String): Flow<List<LiveStreamComment>> = callbackFlow {
        val registration = streams().document(streamId).collection("comments")
            .orderBy("createdAt", Query.Direction.ASCENDING)
            .addSnapshotListener { snapshot, _ ->
                trySend(
                    snapshot?.documents
                        ?.filter { doc -> CommentVisibility.isVisibleToViewer(doc, getCurrentUserId()) }
                        ?.map { doc ->
                            LiveStreamComment(
                                id = doc.id,
                                streamId = streamId,
                                authorId = doc.getString("authorId").orEmpty(),
                                authorDisplayName = doc.getString("authorDisplayName").orEmpty(),
                                authorPhotoUrl = doc.getString("authorPhotoUrl"),
                                content = doc.getString("content").orEmpty(),
                                createdAt = doc.getLong("createdAt") ?: 0L,
                            )
                        }.orEmpty(),
                )
            }
        awaitClose { registration.remove() }
    }

    /**
     * The caller supplies commentId, so sending again with the same id writes the same document
     * instead of adding a second one.
     */
    suspend fun sendComment(
        streamId: String,
        content: String,
        commentId: String,
        visible: Boolean = true,
    ): LiveStreamComment {
        val userId = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val normalizedContent = content.trim()
        // Whitespace-only content throws IllegalArgumentException before any read.
        if (normalizedContent.isBlank()) throw IllegalArgumentException("Empty comment")

        val stream = streams().document(streamId).get()
        // Comments are accepted only while the stream's isLive flag is explicitly true.
        if (!stream.exists || stream.getBoolean("isLive") != true) {
            throw IllegalStateException("Stream is not live")
        }

        val author = fetchAuthorMeta(userId)
        val ref = streams().document(streamId).collection("comments")
            .document(commentId)
        val now = ServerClock.now()
        // visible false stores the comment as pending_review; observeComments then decides who can
        // see it through CommentVisibility.
        ref.set(
            mapOf(
                "authorId" to userId,
                "authorDisplayName" to author.displayName,
                "authorPhotoUrl" to author.photoUrl,
                "content" to normalizedContent,
                "createdAt" to now,
                "visible" to visible,
                "moderationStatus" to if (visible) "approved" else "pending_review",
            )
        )

        // Built from the local values rather than read back, so createdAt is the same timestamp
        // that was written.
        return LiveStreamComment(
            id = ref.id,
            streamId = streamId,
            authorId = userId,
            authorDisplayName = author.displayName,
            authorPhotoUrl = author.photoUrl,
            content = normalizedContent,
            createdAt = now,
        )
    }

    private suspend fun fetchAuthorMeta(userId: String): ReelsFirestoreDataSource.AuthorMeta {
        // Reads the user's profile document; a missing document or field yields null for that
        // field.
        val userDoc = firestore.collection("users").document(userId).get()
        // Falls back to the auth profile name only for the signed-in user's own document.
        val displayName = userDoc.getString("displayName")
            ?: if (userId == getCurrentUserId()) authUserContext.getDisplayName() else ""
        val photoUrl = userDoc.getString("photoUrl")
        return ReelsFirestoreDataSource.AuthorMeta(displayName, photoUrl)
    }

    // Reads a field as a list of strings; a single string becomes a one-element list.
    private fun DocumentSnapshot.getStringList(key: String): List<String> {
        // Example: ["a", null, 5] becomes ["a", "5"], a plain "a" becomes ["a"], and a number
        // becomes an empty list.
        val raw = get(key) ?: return emptyList()
        return when (raw) {
            is List<*> -> raw.mapNotNull { it?.toString() }
            is String -> listOf(raw)
            else -> emptyList()
        }
    }

    // The same read as the extension above, in the call form the co-host and viewer links use.
    @JvmName("getStringListOf")
    private fun getStringList(doc: DocumentSnapshot, key: String): List<String> = doc.getStringList(key)

    /**
     * SDP and ICE state of one viewer or co-host link; the defaults stand for a link with no
     * negotiation yet, and iceA holds candidates from the viewer or co-host side while iceB holds
     * the other side's.
     */
    data class ViewerLinkState(
        val offerSdp: String? = null,
        val answerSdp: String? = null,
        val iceA: List<String> = emptyList(),
        val iceB: List<String> = emptyList(),
    )
}
