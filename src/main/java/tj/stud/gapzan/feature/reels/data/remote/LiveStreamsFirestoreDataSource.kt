package tj.stud.gapzan.feature.reels.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.sync.Mutex
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.feature.reels.data.mapper.LiveStreamMapper
import tj.stud.gapzan.feature.reels.domain.model.LiveStream

@Singleton
class LiveStreamsFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext
) {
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

    private fun getCurrentUserId(): String = authUserContext.getCurrentUserId()
    private val iceWriteMutex = Mutex()

    // region Collection Accessors

    private fun streams() = firestore.collection(COLLECTION_LIVE_STREAMS)

    // endregion

    // region Queries

    /**
     * Observe currently live streams in real-time.
     */
    fun observeActiveStreams(): Flow<List<LiveStream>> = callbackFlow {
        val query = streams()
            .whereEqualTo("isLive", true)
            .orderBy("startedAt", Query.Direction.DESCENDING)

        // A listener error arrives as a null snapshot, so the collector gets an empty list and the
        // flow stays open. Mapped streams are filtered again, and streams that are not
        // feedEligible are left out.
        val registration = query.addSnapshotListener { snapshot, _ ->
            val list = snapshot?.documents
                ?.map { LiveStreamMapper.fromDocument(it, getCurrentUserId()) }
                ?.filter { it.isLive && it.feedEligible }
                .orEmpty()
            // trySend's result is ignored, so a snapshot that cannot be sent is dropped.
            trySend(list)
        }

        // awaitClose keeps the callbackFlow open and removes the listener once the collector
        // cancels.
        awaitClose { registration.remove() }
    }

    /**
     * Observe saved/ended streams (isLive=false).
     */
    fun observeSavedStreams(): Flow<List<LiveStream>> = callbackFlow {
        val query = streams()
            .whereEqualTo("isLive", false)
            .orderBy("endedAt", Query.Direction.DESCENDING)

        // Only streams with a non-null endedAt pass, so ended streams with no end time never
        // appear.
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

        // A missing or deleted document emits nothing, and the flow stays open instead of failing.
        val registration = docRef.addSnapshotListener { snap, _ ->
            if (snap != null && snap.exists) {
                // The user id is read on every snapshot, so each emission is mapped for whoever is
                // signed in at that moment.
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
        // Callers must handle IllegalStateException for an unknown id.
        if (!doc.exists) throw IllegalStateException("Stream not found")
        return LiveStreamMapper.fromDocument(doc, getCurrentUserId())
    }

    // endregion

}
