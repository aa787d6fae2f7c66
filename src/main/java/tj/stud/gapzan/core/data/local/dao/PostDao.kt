/*
 * Declares the Room queries for posts and for the per-user like, bookmark and comment rows keyed
 * by postId. Writes either upsert a post or insert a row with REPLACE, so saving an existing key
 * overwrites that row instead of failing. Feed reads are newest first: getLatest gives the first
 * page, and getAfterCursor continues from the last post already loaded. Removing a post with its
 * rows takes several calls, because likes, bookmarks, comments and the post itself are each
 * deleted by a separate query.
 */
package tj.stud.gapzan.core.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Upsert
import tj.stud.gapzan.core.data.local.entity.CommentEntity
import tj.stud.gapzan.core.data.local.entity.PostBookmarkEntity
import tj.stud.gapzan.core.data.local.entity.PostEntity
import tj.stud.gapzan.core.data.local.entity.PostLikeEntity

@Dao
interface PostDao {
    /**
     * Inserts the post, or updates the row whose primary key matches.
     */
    @Upsert
    suspend fun upsert(post: PostEntity)

    /**
     * A row whose key matches an existing one replaces it instead of raising a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertLike(like: PostLikeEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertBookmark(bookmark: PostBookmarkEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertComment(comment: CommentEntity)

    /**
     * Returns null when no post has this id.
     */
    @Query("SELECT * FROM posts WHERE id = :postId LIMIT 1")
    suspend fun getById(postId: String): PostEntity?

    @Query("SELECT * FROM posts ORDER BY createdAt DESC LIMIT :limit")
    suspend fun getLatest(limit: Int): List<PostEntity>

    /**
     * Keyset paging reads the cursor post's createdAt and keeps only strictly older posts. For
     * example, with the cursor at 500, limit 2, and posts at 600, 500, 400 and 300, it returns 400
     * and 300. Other posts with the same createdAt as the cursor are skipped. An unknown cursor id
     * makes the subquery NULL, and the result is empty.
     */
    @Query(
        """
        SELECT * FROM posts
        WHERE createdAt < (SELECT createdAt FROM posts WHERE id = :cursorPostId)
        ORDER BY createdAt DESC
        LIMIT :limit
        """
    )
    suspend fun getAfterCursor(cursorPostId: String, limit: Int): List<PostEntity>

    /**
     * EXISTS yields 1 or 0, which Room maps to the Boolean.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM post_likes WHERE postId = :postId AND userId = :userId)")
    suspend fun isLiked(postId: String, userId: String): Boolean

    /**
     * Room expands postIds into one bind argument per id. Only the liked ids come back, so the
     * result can be shorter than the input.
     */
    @Query("SELECT postId FROM post_likes WHERE userId = :userId AND postId IN (:postIds)")
    suspend fun likedPostIds(userId: String, postIds: List<String>): List<String>

    @Query("SELECT postId FROM post_bookmarks WHERE userId = :userId AND postId IN (:postIds)")
    suspend fun bookmarkedPostIds(userId: String, postIds: List<String>): List<String>

    /**
     * Oldest comment first.
     */
    @Query("SELECT * FROM comments WHERE postId = :postId ORDER BY createdAt ASC")
    suspend fun getComments(postId: String): List<CommentEntity>

    @Query("DELETE FROM post_likes WHERE postId = :postId AND userId = :userId")
    suspend fun deleteLike(postId: String, userId: String)

    @Query("DELETE FROM post_bookmarks WHERE postId = :postId AND userId = :userId")
    suspend fun deleteBookmark(postId: String, userId: String)

    @Query("DELETE FROM comments WHERE postId = :postId")
    suspend fun deleteCommentsForPost(postId: String)

    @Query("DELETE FROM post_likes WHERE postId = :postId")
    suspend fun deleteLikesForPost(postId: String)

    @Query("DELETE FROM post_bookmarks WHERE postId = :postId")
    suspend fun deleteBookmarksForPost(postId: String)

    /**
     * Removes only the post row; its likes, bookmarks and comments go through the three deletes
     * above.
     */
    @Query("DELETE FROM posts WHERE id = :postId")
    suspend fun deleteById(postId: String)
}
