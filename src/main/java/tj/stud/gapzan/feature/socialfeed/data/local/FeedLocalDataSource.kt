/*
 * Keeps the social feed's posts, likes, bookmarks and comments in a local database, reading and
 * writing through PostDao and AppUserDao and mapping rows to domain models. Every mutating call
 * first resolves the signed-in user from the session and throws IllegalStateException when there
 * is none; edits and deletes also require that user to be the post's author. Like and comment
 * counts live on the post row and are adjusted alongside the insert or delete of the matching row,
 * so the two must change together. Per-user liked and saved flags are not stored on the post; they
 * are looked up for the current user whenever a post is returned.
 */
package tj.stud.gapzan.feature.socialfeed.data.local

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.common.science.SciencePostClassifier
import tj.stud.gapzan.core.common.text.HashtagUtils
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.local.dao.PostDao
import tj.stud.gapzan.core.data.local.entity.CommentEntity
import tj.stud.gapzan.core.data.local.entity.PostBookmarkEntity
import tj.stud.gapzan.core.data.local.entity.PostEntity
import tj.stud.gapzan.core.data.local.entity.PostLikeEntity
import tj.stud.gapzan.core.data.rating.ScienceRatingContributor
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.feature.socialfeed.domain.model.Comment
import tj.stud.gapzan.feature.socialfeed.domain.model.CreatePostRequest
import tj.stud.gapzan.feature.socialfeed.domain.model.FeedPage
import tj.stud.gapzan.feature.socialfeed.domain.model.Post
import tj.stud.gapzan.feature.socialfeed.domain.model.UpdatePostRequest

@Singleton
class FeedLocalDataSource @Inject constructor(
    private val session: LocalSessionProvider,
    private val appUserDao: AppUserDao,
    private val postDao: PostDao,
    private val scienceRatingContributor: ScienceRatingContributor,
) {

    /**
     * Read from the session on every access rather than cached, so a sign-in or sign-out takes
     * effect on the next call to this singleton.
     */
    private val currentUserId: String?
        get() = session.getCurrentUserId()

    /**
     * A null cursor starts at the latest posts; otherwise pass the lastDocumentId from the previous
     * page, which is the id of its last post.
     */
    suspend fun getFeedPage(cursorPostId: String?, pageSize: Int): FeedPage {
        val posts = if (cursorPostId == null) {
            postDao.getLatest(pageSize)
        } else {
            postDao.getAfterCursor(cursorPostId, pageSize)
        }
        val uid = currentUserId
        val postIds = posts.map { it.id }
        // Signed-out viewers and empty pages skip the queries, and every post then shows as not
        // liked and not saved. The sets are built once per page, so each post's check is a set
        // lookup rather than a query.
        val liked = if (uid == null || postIds.isEmpty()) emptySet() else postDao.likedPostIds(uid, postIds).toSet()
        val saved = if (uid == null || postIds.isEmpty()) emptySet() else postDao.bookmarkedPostIds(uid, postIds).toSet()
        // A page that comes back exactly full still reports hasMore, so the next call with its
        // cursor may return an empty page, which then reports hasMore false and a null lastDocumentId.
        return FeedPage(
            posts = posts.map { post -> post.toPost(uid, isLiked = post.id in liked, isBookmarked = post.id in saved) },
            lastDocumentId = posts.lastOrNull()?.id,
            hasMore = posts.size >= pageSize,
        )
    }

    suspend fun createPost(request: CreatePostRequest): Post {
        val userId = currentUserId ?: error("Not signed in")
        val author = appUserDao.getById(userId) ?: error("User not found")
        val now = System.currentTimeMillis()
        // Hashtags from the request win; only when it gives none are they extracted from the
        // untrimmed content.
        val hashtags = request.hashtags.ifEmpty { HashtagUtils.extract(request.content) }
        val content = request.content.trim()
        // Counts start at zero and the id is a random UUID, so repeating the same request creates
        // a separate post.
        val entity = PostEntity(
            id = UUID.randomUUID().toString(),
            authorId = userId,
            authorDisplayName = author.displayName,
            authorPhotoUrl = author.photoUrl,
            content = content,
            imageUrl = request.imageUrl,
            likeCount = 0,
            commentCount = 0,
            hashtags = HashtagUtils.serialize(hashtags),
            scienceEligible = SciencePostClassifier.isScienceEligible(content, hashtags),
            createdAt = now,
        )
        postDao.upsert(entity)
        return entity.toPost(currentUserId = userId, isLiked = false, isBookmarked = false)
    }

    suspend fun toggleLike(postId: String, currentlyLiked: Boolean): Post {
        val userId = currentUserId ?: error("Not signed in")
        val post = postDao.getById(postId) ?: error("Post not found")
        val now = System.currentTimeMillis()
        // The count moves by one against the caller's flag; for example, likeCount 0 with
        // currentlyLiked true stays 0 because of the clamp instead of becoming -1.
        val updated = if (!currentlyLiked) {
            postDao.insertLike(PostLikeEntity(postId = postId, userId = userId, createdAt = now))
            post.copy(likeCount = post.likeCount + 1)
        } else {
            postDao.deleteLike(postId, userId)
            post.copy(likeCount = (post.likeCount - 1).coerceAtLeast(0))
        }
        postDao.upsert(updated)
        // Runs only after the updated row has been upserted.
        scienceRatingContributor.applyPostEngagement(postId)
        // The bookmark state is re-read because the caller supplies only the like flag.
        val bookmarked = postDao.bookmarkedPostIds(userId, listOf(postId)).contains(postId)
        return updated.toPost(currentUserId = userId, isLiked = !currentlyLiked, isBookmarked = bookmarked)
    }

    suspend fun getPost(postId: String): Post {
        val uid = currentUserId
        val post = postDao.getById(postId) ?: error("Post not found")
        // Signed-out readers get the post with both flags false and no further queries.
        if (uid == null) {
            return post.toPost(currentUserId = null, isLiked = false, isBookmarked = false)
        }
        val liked = postDao.likedPostIds(uid, listOf(postId)).contains(postId)
        val bookmarked = postDao.bookmarkedPostIds(uid, listOf(postId)).contains(postId)
        return post.toPost(currentUserId = uid, isLiked = liked, isBookmarked = bookmarked)
    }

    suspend fun updatePost(request: UpdatePostRequest): Post {
        val userId = currentUserId ?: error("Not signed in")
        val post = postDao.getById(request.postId) ?: error("Post not found")
        // Non-authors are stopped here, before anything is written.
        requireAuthor(post, userId)
        val hashtags = request.hashtags.ifEmpty { HashtagUtils.extract(request.content) }
        val content = request.content.trim()
        // The copy keeps the id, author, counts and createdAt. Only content, image, hashtags and
        // eligibility change, and an empty hashtag list again falls back to extraction.
        val updated = post.copy(
            content = content,
            imageUrl = request.imageUrl,
            hashtags = HashtagUtils.serialize(hashtags),
            scienceEligible = SciencePostClassifier.isScienceEligible(content, hashtags),
        )
        postDao.upsert(updated)
        val liked = postDao.likedPostIds(userId, listOf(request.postId)).contains(request.postId)
        val bookmarked = postDao.bookmarkedPostIds(userId, listOf(request.postId)).contains(request.postId)
        return updated.toPost(currentUserId = userId, isLiked = liked, isBookmarked = bookmarked)
    }

    suspend fun deletePost(postId: String) {
        val userId = currentUserId ?: error("Not signed in")
        val post = postDao.getById(postId) ?: error("Post not found")
        requireAuthor(post, userId)
        // Comment, like and bookmark rows are removed before the post row. Once all four calls
        // succeed, no child row refers to the deleted post.
        postDao.deleteCommentsForPost(postId)
        postDao.deleteLikesForPost(postId)
        postDao.deleteBookmarksForPost(postId)
        postDao.deleteById(postId)
    }

    private fun requireAuthor(post: PostEntity, userId: String) {
        // This raises the same IllegalStateException type as the sign-in and not-found failures,
        // so callers can tell them apart only by message.
        check(post.authorId == userId) { "Not allowed" }
    }

    /**
     * The feed's posts come from Firestore and are not in the posts table, so the caller passes
     * the post it read there. Only the bookmark row is stored here; the post keeps its counts.
     */
    suspend fun toggleBookmark(post: Post, currentlySaved: Boolean): Post {
        val userId = currentUserId ?: error("Not signed in")
        val postId = post.id
        val now = System.currentTimeMillis()
        // Only the bookmark row changes; the returned copy flips isSavedByMe and keeps the counts
        // and like flag exactly as passed in.
        if (currentlySaved) {
            postDao.deleteBookmark(postId, userId)
        } else {
            postDao.insertBookmark(PostBookmarkEntity(postId = postId, userId = userId, createdAt = now))
        }
        return post.copy(isSavedByMe = !currentlySaved)
    }

    /**
     * Needs no signed-in user and keeps the order that PostDao.getComments returns.
     */
    suspend fun getComments(postId: String): List<Comment> =
        postDao.getComments(postId).map { it.toComment() }

    suspend fun addComment(postId: String, content: String): Comment {
        val userId = currentUserId ?: error("Not signed in")
        val author = appUserDao.getById(userId) ?: error("User not found")
        // The post is loaded to make sure it exists and to raise its count; for example, a post
        // with commentCount 4 is saved with 5 after the comment row is inserted.
        val post = postDao.getById(postId) ?: error("Post not found")
        val now = System.currentTimeMillis()
        val comment = CommentEntity(
            id = UUID.randomUUID().toString(),
            postId = postId,
            authorId = userId,
            authorDisplayName = author.displayName,
            authorPhotoUrl = author.photoUrl,
            content = content.trim(),
            createdAt = now,
        )
        postDao.insertComment(comment)
        postDao.upsert(post.copy(commentCount = post.commentCount + 1))
        return comment.toComment()
    }

    /**
     * Hashtags are stored serialized in one column and turned back into a list here; the liked and
     * saved flags come only from the arguments.
     */
    private fun PostEntity.toPost(currentUserId: String?, isLiked: Boolean, isBookmarked: Boolean): Post =
        Post(
            id = id,
            authorId = authorId,
            authorDisplayName = authorDisplayName,
            authorPhotoUrl = authorPhotoUrl,
            content = content,
            imageUrl = imageUrl,
            likeCount = likeCount,
            commentCount = commentCount,
            isLikedByMe = isLiked,
            isSavedByMe = isBookmarked,
            hashtags = HashtagUtils.deserialize(hashtags),
            createdAt = createdAt,
        )

    /**
     * A field-for-field copy; comments carry no per-user flags.
     */
    private fun CommentEntity.toComment(): Comment =
        Comment(
            id = id,
            postId = postId,
            authorId = authorId,
            authorDisplayName = authorDisplayName,
            authorPhotoUrl = authorPhotoUrl,
            content = content,
            createdAt = createdAt,
        )
}
