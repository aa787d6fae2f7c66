/*
 * Stores and reads a social feed's posts, likes and comments in Firestore on behalf of the
 * signed-in user. A first-page request loads every post newest first, keeps the public ones, marks
 * the viewer's likes, then reorders them by a per-session seeded key and caches the result in
 * memory. Later pages are slices of that cached list, starting after the cursor post's key.
 * Creating or deleting a post clears the cache so the next page request rebuilds it. Likes and
 * comments are written in transactions that also adjust the counters on the post, then the stored
 * document is read back and mapped.
 */
package tj.stud.gapzan.feature.socialfeed.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import kotlin.random.Random
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.core.data.firestore.FieldValue
import tj.stud.gapzan.core.data.moderation.CommentVisibility
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.feature.socialfeed.data.mapper.PostMapper
import tj.stud.gapzan.feature.socialfeed.domain.model.Comment
import tj.stud.gapzan.feature.socialfeed.domain.model.CreatePostRequest
import tj.stud.gapzan.feature.socialfeed.domain.model.FeedPage
import tj.stud.gapzan.feature.socialfeed.domain.model.Post
import tj.stud.gapzan.feature.socialfeed.domain.model.UpdatePostRequest

@Singleton
class FeedFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext
) {

    /**
     * Null means the next ensureFeedCache call rebuilds the list from Firestore; it is cleared by
     * a first-page request, by invalidateFeedCache, by createPost and by deletePost.
     */
    private var cachedFeedPosts: List<Post>? = null
    /**
     * Stays fixed between first-page requests, so every feedKey computed while paging through one
     * session agrees.
     */
    private var feedSeed = Random.nextLong()

    private val currentUserId: String?
        get() = authUserContext.getCurrentUserId()
    /**
     * When the user document has no displayName, the name of the currently signed-in user from the
     * auth context is used instead, whichever userId was asked for.
     */
    suspend fun fetchAuthorMeta(userId: String): AuthorMeta {
        val userDoc = firestore.collection(COLLECTION_USERS).document(userId).get()
        return AuthorMeta(
            displayName = userDoc.getString("displayName")
                ?: authUserContext.getDisplayName(),
            photoUrl = userDoc.getString("photoUrl")
        )
    }

    suspend fun getFeedPage(cursorPostId: String?, pageSize: Int): FeedPage {
        // A null cursor means a fresh first page, so the cache is dropped and a new seed gives a
        // new order on each refresh.
        if (cursorPostId == null) {
            cachedFeedPosts = null
            feedSeed = Random.nextLong()
        }
        val orderedPosts = ensureFeedCache()
        val startIndex = if (cursorPostId != null) {
            // The list is sorted by ascending key, so counting keys at or below the cursor's key
            // gives the index just past it; for keys [3, 7, 9, 12] and a cursor key of 7 the count
            // is 2 and the page starts at 9, and a deleted cursor post with key 8 still gives 2.
            orderedPosts.count { feedKey(it.id) <= feedKey(cursorPostId) }
        } else {
            0
        }
        val pagePosts = orderedPosts.drop(startIndex).take(pageSize)
        val lastPostId = pagePosts.lastOrNull()?.id
        // With 10 posts, a start of 8 and a page size of 5, the page holds 2 posts and 8 + 2 is
        // not below 10, so hasMore is false.
        val hasMore = startIndex + pagePosts.size < orderedPosts.size
        return FeedPage(
            posts = pagePosts,
            lastDocumentId = lastPostId,
            hasMore = hasMore
        )
    }

    private suspend fun ensureFeedCache(): List<Post> {
        cachedFeedPosts?.let { return it }

        val snapshot = firestore.collection(COLLECTION_POSTS)
            .orderBy("createdAt", Query.Direction.DESCENDING)
            .get()

        val userId = currentUserId
        // Like state is looked up for every fetched document, including posts the visibility
        // filter removes next, with one read per post.
        val likedPostIds = if (userId != null) {
            fetchLikedPostIdsForUser(userId, snapshot.documents.map { it.id })
        } else {
            emptySet()
        }

        val posts = snapshot.documents
            .filter { doc -> isPublicPost(doc) }
            .map { doc ->
                val post = PostMapper.fromPostDocument(doc, userId)
                // A post counts as liked if either the like subcollection lookup or the mapper
                // reports it.
                post.copy(isLikedByMe = doc.id in likedPostIds || post.isLikedByMe)
            }

        val ordered = orderFeedPosts(posts)
        cachedFeedPosts = ordered
        return ordered
    }

    // A post without a visibility value counts as public.
    private fun isPublicPost(doc: DocumentSnapshot): Boolean {
        val visibility = doc.getString("visibility")
        return visibility.isNullOrBlank() || visibility == VISIBILITY_PUBLIC
    }

    // A post's place comes from its id and the seed of the first page, so a cache rebuilt while
    // paging keeps the order, and a deleted cursor post still marks where the next page starts.
    private fun feedKey(postId: String): Long = Random(feedSeed xor postId.hashCode().toLong()).nextLong()

    private fun orderFeedPosts(posts: List<Post>): List<Post> = posts.sortedBy { feedKey(it.id) }

    /**
     * Keeps the current seed, so a rebuilt cache puts the old posts back in the same order and
     * adds new ones at their own key positions.
     */
    fun invalidateFeedCache() {
        cachedFeedPosts = null
    }

    private suspend fun fetchLikedPostIdsForUser(userId: String, postIds: List<String>): Set<String> {
        // Skips the loop when the posts collection returned nothing.
        if (postIds.isEmpty()) return emptySet()

        val liked = mutableSetOf<String>()
        for (postId in postIds) {
            val likeDoc = firestore.collection(COLLECTION_POSTS)
                .document(postId)
                .collection(SUBCOLLECTION_LIKES)
                .document(userId)
                .get()
            if (likeDoc.exists) {
                liked += postId
            }
        }
        return liked
    }

    suspend fun createPost(request: CreatePostRequest): Post {
        val userId = requireNotNull(currentUserId) { "Not signed in" }
        val authorMeta = fetchAuthorMeta(userId)
        // A caller-supplied contentId reuses that document id and set replaces any existing data
        // there; otherwise Firestore assigns a new id.
        val postRef = request.contentId
            ?.let { firestore.collection(COLLECTION_POSTS).document(it) }
            ?: firestore.collection(COLLECTION_POSTS).document()

        val now = ServerClock.now()
        postRef.set(
            buildMap<String, Any?> {
                put("authorId", userId)
                put("authorDisplayName", authorMeta.displayName)
                put("authorPhotoUrl", authorMeta.photoUrl)
                put("content", request.content.trim())
                put("imageUrl", request.imageUrl)
                put("likeCount", 0)
                put("commentCount", 0)
                put("likedBy", emptyList<String>())
                put("createdAt", now)
                put("visibility", request.visibility)
                put("updatedAt", now)
                // The field is written only when the request carries a status.
                request.moderationStatus?.let { put("moderationStatus", it) }
            }
        )
        // Clears the cache so the new post appears the next time the feed is built.
        invalidateFeedCache()

        val doc = postRef.get()
        // A post that has just been created has no likes, so the flag is forced to false.
        return PostMapper.fromPostDocument(doc, userId).copy(isLikedByMe = false)
    }

    suspend fun toggleLike(postId: String, currentlyLiked: Boolean): Post {
        val userId = requireNotNull(currentUserId) { "Not signed in" }
        val postRef = firestore.collection(COLLECTION_POSTS).document(postId)
        val likeRef = postRef.collection(SUBCOLLECTION_LIKES).document(userId)

        // The like document, the likeCount counter and the likedBy array change together in one
        // transaction; currentlyLiked picks the direction, so the caller must pass the state it is
        // reversing.
        firestore.runTransaction { tx ->
            val postSnapshot = tx.get(postRef)
            // A missing counter is read as 0, and removing a like never takes it below 0.
            val currentCount = postSnapshot.getLong("likeCount")?.toInt() ?: 0
            val likedBy = (postSnapshot.get("likedBy") as? List<String>)?.toMutableList() ?: mutableListOf()
            if (currentlyLiked) {
                tx.delete(likeRef)
                likedBy.remove(userId)
                tx.update(
                    postRef,
                    mapOf(
                        "likeCount" to (currentCount - 1).coerceAtLeast(0),
                        "likedBy" to FieldValue.arrayRemove(userId)
                    )
                )
            } else {
                tx.set(likeRef, mapOf("userId" to userId, "createdAt" to ServerClock.now()))
                if (userId !in likedBy) likedBy += userId
                tx.update(
                    postRef,
                    mapOf(
                        "likeCount" to currentCount + 1,
                        "likedBy" to FieldValue.arrayUnion(userId)
                    )
                )
            }
        }

        val doc = postRef.get()
        // The returned flag reflects the new state the transaction just wrote, not a fresh lookup.
        return PostMapper.fromPostDocument(doc, userId).copy(isLikedByMe = !currentlyLiked)
    }

    suspend fun getComments(postId: String): List<Comment> {
        val viewerId = currentUserId
        val snapshot = firestore.collection(COLLECTION_POSTS)
            .document(postId)
            .collection(SUBCOLLECTION_COMMENTS)
            .orderBy("createdAt", Query.Direction.ASCENDING)
            .get()
        // Comments come oldest first, and only those CommentVisibility allows for this viewer are
        // kept; the viewer may be null when nobody is signed in.
        return snapshot.documents
            .filter { CommentVisibility.isVisibleToViewer(it, viewerId) }
            .map { PostMapper.fromCommentDocument(it, postId) }
    }

    suspend fun getPost(postId: String): Post {
        val userId = currentUserId
        val doc = firestore.collection(COLLECTION_POSTS).document(postId).get()
        // error throws IllegalStateException for a missing post id.
        if (!doc.exists) error("Post not found")
        return PostMapper.fromPostDocument(doc, userId)
    }

    suspend fun updatePost(request: UpdatePostRequest): Post {
        val userId = requireNotNull(currentUserId) { "Not signed in" }
        val postRef = firestore.collection(COLLECTION_POSTS).document(request.postId)
        val doc = postRef.get()
        // Only the post's author may edit it; a missing post or a different author throws before
        // anything is written.
        if (!doc.exists || doc.getString("authorId") != userId) error("Cannot update post")

        postRef.update(
            mapOf(
                "content" to request.content.trim(),
                "imageUrl" to request.imageUrl,
                "updatedAt" to ServerClock.now()
            )
        )

        return PostMapper.fromPostDocument(postRef.get(), userId)
    }

    suspend fun deletePost(postId: String) {
        val userId = requireNotNull(currentUserId) { "Not signed in" }
        val postRef = firestore.collection(COLLECTION_POSTS).document(postId)
        val doc = postRef.get()
        // The same author check as updatePost guards deletion, and the cache is cleared only after
        // a successful delete.
        if (!doc.exists || doc.getString("authorId") != userId) error("Cannot delete post")
        postRef.delete()
        invalidateFeedCache()
    }

    /**
     * The caller supplies the comment id, so repeating a call with the same id overwrites that
     * comment while still incrementing commentCount.
     */
    suspend fun addComment(
        postId: String,
        content: String,
        commentId: String,
        visible: Boolean = true
    ): Comment {
        val userId = requireNotNull(currentUserId) { "Not signed in" }
        val authorMeta = fetchAuthorMeta(userId)
        val postRef = firestore.collection(COLLECTION_POSTS).document(postId)
        val commentRef = postRef.collection(SUBCOLLECTION_COMMENTS).document(commentId)
        val now = ServerClock.now()

        // Writing the comment and bumping commentCount in one transaction keeps the counter in
        // step with the writes made here.
        firestore.runTransaction { tx ->
            val postSnapshot = tx.get(postRef)
            val currentCount = postSnapshot.getLong("commentCount")?.toInt() ?: 0
            tx.set(
                commentRef,
                mapOf(
                    "authorId" to userId,
                    "authorDisplayName" to authorMeta.displayName,
                    "authorPhotoUrl" to authorMeta.photoUrl,
                    "content" to content,
                    "createdAt" to now,
                    "visible" to visible,
                    "moderationStatus" to if (visible) "approved" else "pending_review"
                )
            )
            // The count rises even for a hidden comment.
            tx.update(postRef, "commentCount", currentCount + 1)
        }

        val doc = commentRef.get()
        return PostMapper.fromCommentDocument(doc, postId)
    }

    /**
     * The author name and photo are copied onto each post and comment when it is written, not
     * looked up on read.
     */
    data class AuthorMeta(
        val displayName: String,
        val photoUrl: String?
    )

    /**
     * These names build the document paths: posts/{postId} with likes/{userId} and
     * comments/{commentId} below it, and users/{userId}.
     */
    companion object {
        const val COLLECTION_POSTS = "posts"
        const val COLLECTION_USERS = "users"
        const val SUBCOLLECTION_COMMENTS = "comments"
        const val SUBCOLLECTION_LIKES = "likes"
        private const val VISIBILITY_PUBLIC = "public"
    }
}
