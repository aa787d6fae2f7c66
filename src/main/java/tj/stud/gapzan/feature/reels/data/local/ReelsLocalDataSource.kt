/*
 * Serves the reels feed from the local database: feed-eligible reels are loaded, ranked with a
 * fresh shuffle seed and kept in memory, then handed out page by page using the last seen reel id
 * as a cursor. Likes, views, comments and new reels are written through ReelDao. Every mutation
 * except a view clears the in-memory list, so the next page request rebuilds it. Likes and views
 * also call scienceRatingContributor with the reel id. A request with a null cursor always
 * reshuffles.
 */
package tj.stud.gapzan.feature.reels.data.local

import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.math.max
import tj.stud.gapzan.core.common.text.HashtagUtils
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.local.dao.ReelDao
import tj.stud.gapzan.core.data.local.entity.ReelCommentEntity
import tj.stud.gapzan.core.data.local.entity.ReelEntity
import tj.stud.gapzan.core.data.local.entity.ReelLikeEntity
import tj.stud.gapzan.core.data.rating.ScienceRatingContributor
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.feature.reels.data.ReelContentRejectedException
import tj.stud.gapzan.feature.reels.data.algorithm.ReelsFeedRanker
import tj.stud.gapzan.feature.reels.domain.algorithm.ReelsContentClassifier
import tj.stud.gapzan.feature.reels.domain.model.CreateReelRequest
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.domain.model.ReelComment
import tj.stud.gapzan.feature.reels.domain.model.ReelContentCategory
import tj.stud.gapzan.feature.reels.domain.model.ReelsPage

@Singleton
class ReelsLocalDataSource @Inject constructor(
    private val session: LocalSessionProvider,
    private val appUserDao: AppUserDao,
    private val reelDao: ReelDao,
    private val scienceRatingContributor: ScienceRatingContributor,
) {
    private fun getCurrentUserId(): String? = session.getCurrentUserId()

    // Cached shuffled+ranked list; invalidated on new reel, like and comment mutations; a view updates its entry in place
    private var rankedCache: List<ReelEntity> = emptyList()
    /**
     * Maps reel id to comment count; it is filled and cleared together with rankedCache.
     */
    private var commentCountsCache: Map<String, Int> = emptyMap()

    /**
     * Rebuilds only when the cache is empty or a reshuffle is forced; if no reel is eligible the
     * list stays empty, so every call reloads from the database.
     */
    private suspend fun ensureRankedCache(forceReshuffle: Boolean = false) {
        if (rankedCache.isNotEmpty() && !forceReshuffle) return
        // A new seed on every rebuild gives each rebuilt feed a different order.
        val seed = ReelsFeedRanker.newFeedShuffleSeed()
        val eligible = reelDao.getAllFeedEligible()
        commentCountsCache = reelDao.getCommentCountsByReel().associate { it.reelId to it.cnt }
        rankedCache = ReelsFeedRanker.rankForFeed(eligible, seed)
    }

    private fun invalidateRankedCache() {
        rankedCache = emptyList()
        commentCountsCache = emptyMap()
    }

    suspend fun getReelsPage(cursorReelId: String?, pageSize: Int): ReelsPage {
        // A null cursor means a first page, so the order is reshuffled; later pages keep the same
        // order so the cursor id still points into it.
        val reshuffle = cursorReelId == null
        ensureRankedCache(forceReshuffle = reshuffle)
        val pageItems = ReelsFeedRanker.paginate(rankedCache, cursorReelId, pageSize)
        // Finds where this page began in rankedCache; a cursor id that is not found counts as
        // position 0.
        val startIdx = if (cursorReelId == null) 0 else {
            val idx = rankedCache.indexOfFirst { it.id == cursorReelId }
            if (idx < 0) 0 else idx + 1
        }
        // For example, with 10 cached reels, a cursor at index 3 and 4 page items, startIdx is 4
        // and 4 + 4 = 8 < 10, so hasMore is true.
        val hasMore = startIdx + pageItems.size < rankedCache.size
        val userId = getCurrentUserId()
        // Liked state is queried only for the ids on this page, and the query is skipped when
        // signed out or when the page is empty.
        val likedSet = if (userId == null || pageItems.isEmpty()) {
            emptySet()
        } else {
            reelDao.likedReelIds(userId, pageItems.map { it.id }).toSet()
        }
        return ReelsPage(
            reels      = pageItems.map { entity -> toReel(entity, userId, entity.id in likedSet) },
            lastDocumentId = pageItems.lastOrNull()?.id,
            hasMore    = hasMore,
        )
    }

    /**
     * Needs a signed-in user with a stored profile; captions the classifier rejects throw
     * ReelContentRejectedException with its reason, or "not_eligible" when it gives none.
     */
    suspend fun createReel(request: CreateReelRequest): Reel {
        val uid    = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val author = appUserDao.getById(uid) ?: throw IllegalStateException("User not found")
        val eval   = ReelsContentClassifier.evaluate(request.caption, request.contentCategory)
        if (!eval.feedEligible) throw ReelContentRejectedException(eval.rejectionReason ?: "not_eligible")
        val now      = System.currentTimeMillis()
        // Explicit hashtags take precedence; only an empty list falls back to tags extracted from
        // the caption.
        val hashtags = request.hashtags.ifEmpty { HashtagUtils.extract(request.caption) }
        val entity   = ReelEntity(
            id               = UUID.randomUUID().toString(),
            authorId         = uid,
            authorDisplayName = author.displayName,
            authorPhotoUrl   = author.photoUrl,
            videoUrl         = request.videoUrl,
            thumbnailUrl     = null,
            caption          = request.caption.trim(),
            likeCount        = 0,
            viewCount        = 0,
            contentCategory  = request.contentCategory.storageKey,
            impactScore      = eval.impactScore,
            feedEligible     = true,
            hashtags         = HashtagUtils.serialize(hashtags),
            createdAt        = now,
        )
        reelDao.upsert(entity)
        // Clearing the cache lets the new reel appear on the next page load.
        invalidateRankedCache()
        return toReel(entity, uid, false)
    }

    /**
     * currentlyLiked is the caller's view of the like state, and the count is adjusted from it
     * rather than from the like table.
     */
    suspend fun toggleLike(reelId: String, currentlyLiked: Boolean): Reel {
        val uid     = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val current = reelDao.getById(reelId) ?: throw IllegalStateException("Reel not found")
        val updated = if (!currentlyLiked) {
            reelDao.insertLike(ReelLikeEntity(reelId, uid, System.currentTimeMillis()))
            current.copy(likeCount = current.likeCount + 1)
        } else {
            reelDao.deleteLike(reelId, uid)
            // max keeps the stored count from going below zero when unliking at 0.
            current.copy(likeCount = max(0, current.likeCount - 1))
        }
        reelDao.upsert(updated)
        invalidateRankedCache()
        scienceRatingContributor.applyReelEngagement(reelId)
        return toReel(updated, uid, !currentlyLiked)
    }

    /**
     * A missing reel is ignored without error.
     */
    suspend fun incrementView(reelId: String) {
        val current = reelDao.getById(reelId) ?: return
        val updated = current.copy(viewCount = current.viewCount + 1)
        reelDao.upsert(updated)
        // The cached entry is replaced in place rather than cleared, so the feed order and cursor
        // positions stay the same while the view count is current.
        rankedCache = rankedCache.map { if (it.id == reelId) updated else it }
        scienceRatingContributor.applyReelEngagement(reelId)
    }

    suspend fun getComments(reelId: String): List<ReelComment> {
        return reelDao.getComments(reelId).map { it.toComment() }
    }

    suspend fun getCommentCount(reelId: String): Int {
        return reelDao.getCommentCount(reelId)
    }

    /**
     * Requires a signed-in user with a stored profile; content is trimmed before it is saved.
     */
    suspend fun addComment(reelId: String, content: String): ReelComment {
        val uid    = getCurrentUserId() ?: throw IllegalStateException("Not signed in")
        val author = appUserDao.getById(uid) ?: throw IllegalStateException("User not found")
        val now    = System.currentTimeMillis()
        val entity = ReelCommentEntity(
            id                = UUID.randomUUID().toString(),
            reelId            = reelId,
            authorId          = uid,
            authorDisplayName = author.displayName,
            authorPhotoUrl    = author.photoUrl,
            content           = content.trim(),
            createdAt         = now,
        )
        reelDao.insertComment(entity)
        // Clearing here also drops commentCountsCache, which is refilled on the next rebuild.
        invalidateRankedCache()
        return entity.toComment()
    }

    private fun ReelCommentEntity.toComment() = ReelComment(
        id = id, reelId = reelId, authorId = authorId,
        authorDisplayName = authorDisplayName, authorPhotoUrl = authorPhotoUrl,
        content = content, createdAt = createdAt,
    )

    /**
     * The category is read back from its storage key, and hashtags are deserialized from the
     * stored string.
     */
    private fun toReel(entity: ReelEntity, currentUserId: String?, liked: Boolean): Reel = Reel(
        id                = entity.id,
        authorId          = entity.authorId,
        authorDisplayName = entity.authorDisplayName,
        authorPhotoUrl    = entity.authorPhotoUrl,
        videoUrl          = entity.videoUrl,
        thumbnailUrl      = entity.thumbnailUrl,
        caption           = entity.caption,
        likeCount         = entity.likeCount,
        viewCount         = entity.viewCount,
        isLikedByMe       = liked,
        contentCategory   = ReelContentCategory.fromStorage(entity.contentCategory),
        impactScore       = entity.impactScore,
        hashtags          = HashtagUtils.deserialize(entity.hashtags),
        createdAt         = entity.createdAt,
    )
}
