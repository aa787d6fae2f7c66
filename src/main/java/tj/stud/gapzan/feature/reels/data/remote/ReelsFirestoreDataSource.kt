/*
 * Reads and writes reels, their per-user likes and their comments in Firestore for the signed-in
 * user, and serves the feed from an in-memory ranked list. A page request with a null cursor drops
 * that list. The next load fetches all reels newest first, keeps the feed-eligible ones, ranks
 * them with a new shuffle seed and stores the result. Later pages are sliced from the same list by
 * cursor, so the order stays fixed until the next null-cursor request. After a write to Firestore,
 * creation invalidates the list, while edits, deletes, likes, views and comments patch or filter
 * the cached entry without re-ranking. Mutating calls fail through error() when no user is signed
 * in, while reads accept a null user id.
 */
package tj.stud.gapzan.feature.reels.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.common.text.HashtagUtils
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.core.data.moderation.CommentVisibility
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.reels.data.ReelContentRejectedException
import tj.stud.gapzan.feature.reels.data.algorithm.ReelsFeedRanker
import tj.stud.gapzan.feature.reels.data.mapper.ReelMapper
import tj.stud.gapzan.feature.reels.domain.algorithm.ReelsContentClassifier
import tj.stud.gapzan.feature.reels.domain.model.CreateReelRequest
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.domain.model.ReelComment
import tj.stud.gapzan.feature.reels.domain.model.ReelsPage
import tj.stud.gapzan.feature.reels.domain.model.UpdateReelRequest

/**
 * Лента (`reels`). Лайки — подколлекция `reels/{id}/likes/{uid}`.
 * Комментарии — подколлекция `reels/{id}/comments/{id}`.
 */
@Singleton
class ReelsFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext,
) {
    /**
     * Null means not loaded, and the next ensureRankedCache call rebuilds it from Firestore; the
     * class is a singleton, so this list is shared by every caller.
     */
    private var cachedRankedReels: List<Reel>? = null

    suspend fun getReelsPage(cursorReelId: String?, pageSize: Int): ReelsPage {
        // A null cursor marks the start of the feed, so each fresh start gets a new seed and a new
        // ranking.
        if (cursorReelId == null) invalidateRankedCache()
        val ranked = ensureRankedCache()
        val page = ReelsFeedRanker.paginateReels(ranked, cursorReelId, pageSize)
        // The slice starts just after the cursor, and an unknown cursor counts as 0; for example,
        // with 10 ranked reels, the cursor at index 3 and pageSize 4, startIndex is 4 and hasMore
        // is 4 + 4 < 10, which is true.
        val startIndex = cursorReelId?.let { cursor ->
            ranked.indexOfFirst { it.id == cursor }.takeIf { it >= 0 }?.plus(1) ?: 0
        } ?: 0
        // The last reel's id is the cursor for the next call, and an empty page gives null.
        return ReelsPage(
            reels = page,
            lastDocumentId = page.lastOrNull()?.id,
            hasMore = startIndex + page.size < ranked.size,
        )
    }

    private suspend fun ensureRankedCache(): List<Reel> {
        // A loaded list is returned as is, with no query.
        cachedRankedReels?.let { return it }
        val seed = ReelsFeedRanker.newFeedShuffleSeed()
        val snap = firestore.collection(COLLECTION_REELS)
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .get()
        val userId = getCurrentUserId()
        // Eligibility is checked on the raw documents before mapping, and mapping gets the
        // viewer's id, which may be null.
        val reels = snap.documents
            .filter { ReelMapper.isFeedEligible(it) }
            .map { ReelMapper.fromDocument(it, userId) }
        val ranked = ReelsFeedRanker.rankReelsForFeed(reels, seed)
        cachedRankedReels = ranked
        return ranked
    }

    private fun invalidateRankedCache() {
        cachedRankedReels = null
    }

    /**
     * This does nothing when the cache is unloaded or lacks the id, and it keeps every reel at its
     * ranked position.
     */
    private fun patchCachedReel(reelId: String, transform: (Reel) -> Reel) {
        cachedRankedReels = cachedRankedReels?.map { reel ->
            if (reel.id == reelId) transform(reel) else reel
        }
    }

    /**
     * This reads Firestore directly and ignores the cache; a missing document fails with error().
     */
    suspend fun getReel(reelId: String): Reel {
        val userId = getCurrentUserId()
        val doc = firestore.collection(COLLECTION_REELS).document(reelId).get()
        if (!doc.exists) error("Reel not found")
        return ReelMapper.fromDocument(doc, userId)
    }

    suspend fun createReel(request: CreateReelRequest): Reel {
        val userId = getCurrentUserId() ?: error("Not signed in")
        // The caption is classified before anything is written, so a rejected reel leaves no
        // trace, and a missing reason becomes "not_eligible".
        val evaluation = ReelsContentClassifier.evaluate(request.caption, request.contentCategory)
        if (!evaluation.feedEligible) {
            throw ReelContentRejectedException(evaluation.rejectionReason ?: "not_eligible")
        }
        val authorMeta = fetchAuthorMeta(userId)
        // A caller-supplied contentId fixes the document id in advance; otherwise Firestore
        // generates one.
        val reelDocRef = if (request.contentId != null) {
            firestore.collection(COLLECTION_REELS).document(request.contentId)
        } else {
            firestore.collection(COLLECTION_REELS).document()
        }
        val now = ServerClock.now()
        // Explicit hashtags take priority, and an empty list falls back to the tags extracted from
        // the caption.
        val hashtags = request.hashtags.ifEmpty { HashtagUtils.extract(request.caption) }
        var data = mapOf(
            "authorId" to userId,
            "authorDisplayName" to authorMeta.displayName,
            "authorPhotoUrl" to authorMeta.photoUrl,
            "videoUrl" to request.videoUrl,
            "thumbnailUrl" to null,
            "caption" to request.caption.trim(),
            "likeCount" to 0,
            "viewCount" to 0,
            "commentCount" to 0,
            "likedBy" to emptyList<String>(),
            "contentCategory" to request.contentCategory.storageKey,
            "impactScore" to evaluation.impactScore,
            "feedEligible" to request.feedEligible,
            "hashtags" to HashtagUtils.serialize(hashtags),
            "createdAt" to now,
            "updatedAt" to now,
        )
        // The moderationStatus field is only written when the request carries one, so otherwise it
        // is absent from the document.
        request.moderationStatus?.let { status ->
            data = data + mapOf("moderationStatus" to status)
        }
        reelDocRef.set(data)
        // The cache is dropped rather than patched, because a new reel has no ranked position
        // until the list is rebuilt.
        invalidateRankedCache()
        // The document is re-read so the returned Reel reflects exactly what was stored.
        val created = reelDocRef.get()
        return ReelMapper.fromDocument(created, userId)
    }

    suspend fun updateReel(request: UpdateReelRequest): Reel {
        val userId = getCurrentUserId() ?: error("Not signed in")
        val evaluation = ReelsContentClassifier.evaluate(request.caption, request.contentCategory)
        if (!evaluation.feedEligible) {
            throw ReelContentRejectedException(evaluation.rejectionReason ?: "not_eligible")
        }
        val reelRef = firestore.collection(COLLECTION_REELS).document(request.reelId)
        val existing = reelRef.get()
        // A missing reel and a reel owned by another user fail with the same error.
        if (!existing.exists || existing.getString("authorId") != userId) {
            error("Cannot update reel")
        }
        val hashtags = request.hashtags.ifEmpty { HashtagUtils.extract(request.caption) }
        val now = ServerClock.now()
        // Only these fields change, so counters, video and author data stay as they were.
        reelRef.update(
            mapOf(
                "caption" to request.caption.trim(),
                "contentCategory" to request.contentCategory.storageKey,
                "impactScore" to evaluation.impactScore,
                "feedEligible" to true,
                "hashtags" to HashtagUtils.serialize(hashtags),
                "updatedAt" to now,
            ),
        )
        val updated = ReelMapper.fromDocument(reelRef.get(), userId)
        // The reel keeps its cached position, and this has no effect if the reel isn't cached.
        patchCachedReel(updated.id) { updated }
        return updated
    }

    suspend fun deleteReel(reelId: String) {
        val userId = getCurrentUserId() ?: error("Not signed in")
        val ref = firestore.collection(COLLECTION_REELS).document(reelId)
        val existing = ref.get()
        if (!existing.exists || existing.getString("authorId") != userId) {
            error("Cannot delete reel")
        }
        ref.delete()
        // The deleted reel is removed from the cached list with no re-ranking.
        cachedRankedReels = cachedRankedReels?.filter { it.id != reelId }
    }

    suspend fun toggleLike(reelId: String, currentlyLiked: Boolean): Reel {
        val userId = getCurrentUserId() ?: error("Not signed in")
        val reelRef = firestore.collection(COLLECTION_REELS).document(reelId)
        val likeRef = reelRef.collection(SUBCOLLECTION_LIKES).document(userId)

        // The like document is keyed by user id, so liking twice leaves a single document and
        // unliking removes it.
        if (!currentlyLiked) {
            likeRef.set(mapOf("userId" to userId, "createdAt" to ServerClock.now()))
        } else {
            likeRef.delete()
        }
        // Count and likedBy are rebuilt from the per-user like documents, so a concurrent like or
        // unlike by another user is not overwritten with a stale count.
        val likedBy = reelRef.collection(SUBCOLLECTION_LIKES).get().documents.map { it.id }
        val newCount = likedBy.size
        reelRef.update(
            mapOf(
                "likeCount" to newCount,
                "likedBy" to likedBy,
            ),
        )
        // The cached flag follows the requested new state, while the count comes from the recount
        // above.
        patchCachedReel(reelId) { reel ->
            reel.copy(likeCount = newCount, isLikedByMe = !currentlyLiked)
        }
        val updated = reelRef.get()
        return ReelMapper.fromDocument(updated, userId)
    }

    suspend fun incrementView(reelId: String) {
        val reelRef = firestore.collection(COLLECTION_REELS).document(reelId)
        val reel = reelRef.get()
        // This reads and then writes, and a missing count is treated as 0; for example, a stored
        // 41 becomes 42.
        val newCount = (reel.getLong("viewCount") ?: 0).toInt()
        reelRef.update("viewCount", newCount + 1)
        patchCachedReel(reelId) { it.copy(viewCount = newCount + 1) }
    }

    suspend fun getComments(reelId: String): List<ReelComment> {
        val viewerId = getCurrentUserId()
        val snap = firestore.collection(COLLECTION_REELS).document(reelId)
            .collection(SUBCOLLECTION_COMMENTS)
            .orderBy("createdAt", Query.Direction.ASCENDING)
            .get()
        // Comments come oldest first and are filtered per viewer, so hidden ones can still exist
        // in storage.
        return snap.documents
            .filter { CommentVisibility.isVisibleToViewer(it, viewerId) }
            .map { ReelMapper.fromCommentDocument(it, reelId) }
    }

    suspend fun getCommentCount(reelId: String): Int {
        val reel = firestore.collection(COLLECTION_REELS).document(reelId).get()
        // A missing reel yields 0 rather than an error.
        if (!reel.exists) return 0
        return ReelMapper.commentCount(reel)
    }

    suspend fun addComment(
        reelId: String,
        content: String,
        commentId: String,
        visible: Boolean = true,
    ): ReelComment {
        val userId = getCurrentUserId() ?: error("Not signed in")
        val authorMeta = fetchAuthorMeta(userId)
        val reelRef = firestore.collection(COLLECTION_REELS).document(reelId)
        val commentRef = reelRef.collection(SUBCOLLECTION_COMMENTS).document(commentId)
        val now = ServerClock.now()
        val reelSnap = reelRef.get()
        // Unlike likes, the count is taken from the reel field and incremented (5 becomes 6), and
        // a comment stored with visible false still adds to it.
        val currentCount = (reelSnap.getLong("commentCount") ?: 0).toInt()
        val newCount = currentCount + 1
        val comment = mapOf(
            "authorId" to userId,
            "authorDisplayName" to authorMeta.displayName,
            "authorPhotoUrl" to authorMeta.photoUrl,
            "content" to content.trim(),
            "createdAt" to now,
            "visible" to visible,
            "moderationStatus" to if (visible) "approved" else "pending_review",
        )
        commentRef.set(comment)
        reelRef.update("commentCount", newCount)
        // The cached count is set to the same value written to Firestore.
        patchCachedReel(reelId) { reel ->
            reel.copy(commentCount = newCount)
        }
        // The result is built from local values rather than re-read from Firestore.
        return ReelComment(
            id = commentRef.id,
            reelId = reelId,
            authorId = userId,
            authorDisplayName = authorMeta.displayName,
            authorPhotoUrl = authorMeta.photoUrl,
            content = content.trim(),
            createdAt = now,
        )
    }

    private fun getCurrentUserId(): String? = authUserContext.getCurrentUserId()

    /**
     * A user document without a display name falls back to the auth context's name, and photoUrl
     * may be null.
     */
    suspend fun fetchAuthorMeta(userId: String): AuthorMeta {
        val user = firestore.collection(COLLECTION_USERS).document(userId).get()
        return AuthorMeta(
            displayName = user.getString("displayName") ?: authUserContext.getDisplayName(),
            photoUrl = user.getString("photoUrl"),
        )
    }

    data class AuthorMeta(
        val displayName: String,
        val photoUrl: String?,
    )

    /**
     * These are the collection and subcollection names used for every path in this class.
     */
    companion object {
        const val COLLECTION_REELS = "reels"
        const val COLLECTION_USERS = "users"
        const val SUBCOLLECTION_LIKES = "likes"
        const val SUBCOLLECTION_COMMENTS = "comments"
    }
}
