package tj.stud.gapzan.feature.reels.data.remote

import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import tj.stud.gapzan.core.data.firestore.FieldValue
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.reels.data.mapper.LiveInteractiveMapper
import tj.stud.gapzan.feature.reels.data.mapper.LiveStreamMapper
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature
import tj.stud.gapzan.feature.reels.domain.model.LiveStream
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamStartParams

@Singleton
class LiveStreamsFirestoreDataSource {

    suspend fun startStream(
        params: LiveStreamStartParams,
    ): LiveStream {
        // Throws IllegalStateException when no user is signed in.
        val currentUid = getCurrentUserId() ?: error("Not signed in")
        val author = fetchAuthorMeta(currentUid)
        val docRef = streams().document(params.streamId)
        val now = ServerClock.now()
        // Trims each tag, strips a leading '#', drops blanks and duplicates.
        val trimmedHashtags = params.hashtags
            .map { tag -> tag.trim().removePrefix("#") }
            .filter { tag -> tag.isNotBlank() }
            .distinct()
        // A blank title falls back to a fixed default. Counters and id lists always start empty
        // for a new stream.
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
        docRef.set(data)
        // Re-reads the stored document so the result matches what was written.
        return LiveStreamMapper.fromDocument(docRef.get(), currentUid)
    }

    suspend fun toggleStreamLike(streamId: String, currentlyLiked: Boolean): LiveStream {
        val currentUid = getCurrentUserId() ?: error("Not signed in")
        val docRef = streams().document(streamId)
        val snap = docRef.get()
        if (!snap.exists) {
            error("Stream not found")
        }
        // A missing likeCount field is read as 0.
        val prevCount = snap.getLong("likeCount")?.toInt() ?: 0
        // The flag comes from the caller rather than from likedBy. Unliking never drops the count
        // below zero, so liked with 0 stays 0, and not liked with 4 becomes 5.
        val nextCount = if (currentlyLiked) (prevCount - 1).coerceAtLeast(0) else prevCount + 1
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
        // Removes the Firestore listener when the collector cancels, so no updates are sent to a
        // closed channel.
        awaitClose { reg.remove() }
    }

    companion object
}
