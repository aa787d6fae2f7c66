package tj.stud.gapzan.feature.reels.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.core.data.moderation.CommentVisibility
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamComment

@Singleton
class LiveStreamsFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext,
) {
    /**
     * Error argument is ignored: a failed snapshot arrives as null and is emitted as an empty
     * list.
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
        // Keeps the flow open until the collector cancels, then detaches the listener.
        awaitClose { registration.remove() }
    }

    suspend fun sendComment(
        streamId: String,
        content: String,
        commentId: String,
        visible: Boolean = true,
    ): LiveStreamComment {
        // Checks run before any read or write: sign-in, then non-blank content, then a live
        // stream.
        val userId = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val normalizedContent = content.trim()
        if (normalizedContent.isBlank()) throw IllegalArgumentException("Empty comment")

        val stream = streams().document(streamId).get()
        // A missing isLive field counts as not live.
        if (!stream.exists || stream.getBoolean("isLive") != true) {
            throw IllegalStateException("Stream is not live")
        }

        val author = fetchAuthorMeta(userId)
        // Writes to the caller-given id, so repeating a send with the same commentId targets one
        // document.
        val ref = streams().document(streamId).collection("comments")
            .document(commentId)
        // One timestamp feeds both the stored document and the returned model, so they match.
        val now = ServerClock.now()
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
        val userDoc = firestore.collection("users").document(userId).get()
        // Falls back to the auth profile name when the user document has none.
        val displayName = userDoc.getString("displayName") ?: authUserContext.getDisplayName()
        val photoUrl = userDoc.getString("photoUrl")
        return ReelsFirestoreDataSource.AuthorMeta(displayName, photoUrl)
    }

    // Reads a field as a list of strings; a single string becomes a one-element list.
    private fun DocumentSnapshot.getStringList(key: String): List<String> {
        val raw = get(key) ?: return emptyList()
        return when (raw) {
            is List<*> -> raw.mapNotNull { it?.toString() }
            is String -> listOf(raw)
            else -> emptyList()
        }
    }

    companion object

    data class ViewerLinkState(
        val offerSdp: String? = null,
        val answerSdp: String? = null,
        val iceA: List<String> = emptyList(),
        val iceB: List<String> = emptyList(),
    )
}
