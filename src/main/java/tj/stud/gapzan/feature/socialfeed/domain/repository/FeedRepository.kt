/*
 * Declares the suspending data contract that the feed use cases depend on: paged feed reads,
 * single post and comment reads, creating, editing and deleting posts, like and bookmark toggles,
 * adding comments and uploading images. Every suspending call reports its outcome as an AppResult
 * instead of throwing. getCurrentUserId alone is a plain synchronous lookup that returns a
 * nullable id.
 */
package tj.stud.gapzan.feature.socialfeed.domain.repository

import android.net.Uri
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.socialfeed.domain.model.Comment
import tj.stud.gapzan.feature.socialfeed.domain.model.CreatePostRequest
import tj.stud.gapzan.feature.socialfeed.domain.model.FeedPage
import tj.stud.gapzan.feature.socialfeed.domain.model.Post
import tj.stud.gapzan.feature.socialfeed.domain.model.UpdatePostRequest

interface FeedRepository {
    /**
     * Both parameters have defaults (no cursor, 15 items) that match GetFeedPageUseCase.Params, so
     * a call with no arguments and a default Params() make the same request.
     */
    suspend fun getFeedPage(
        cursorPostId: String? = null,
        pageSize: Int = 15,
    ): AppResult<FeedPage>

    suspend fun getPost(postId: String): AppResult<Post>

    suspend fun createPost(request: CreatePostRequest): AppResult<Post>

    suspend fun updatePost(request: UpdatePostRequest): AppResult<Post>

    suspend fun deletePost(postId: String): AppResult<Unit>

    /**
     * The caller passes the state the post currently shows, not the state it wants.
     */
    suspend fun toggleLike(
        postId: String,
        currentlyLiked: Boolean,
    ): AppResult<Post>

    suspend fun toggleBookmark(
        postId: String,
        currentlySaved: Boolean,
    ): AppResult<Post>

    /**
     * The caller supplies commentId; it is not generated here.
     */
    suspend fun addComment(
        postId: String,
        content: String,
        commentId: String,
        visible: Boolean = true,
    ): AppResult<Comment>

    suspend fun getComments(postId: String): AppResult<List<Comment>>

    suspend fun uploadPostImage(uri: Uri): AppResult<String>

    fun getCurrentUserId(): String?
}
