/*
 * Declares reel data operations: paged feed loading, single-reel lookup, comments, creation,
 * editing, video upload, deletion, likes and views. Apart from the comment count and the user id,
 * results are wrapped in AppResult. A video is uploaded on its own through uploadReelVideo, which
 * yields a String on success.
 */
package tj.stud.gapzan.feature.reels.domain.repository

import android.net.Uri
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.reels.domain.model.CreateReelRequest
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.domain.model.ReelComment
import tj.stud.gapzan.feature.reels.domain.model.ReelsPage
import tj.stud.gapzan.feature.reels.domain.model.UpdateReelRequest

interface ReelsRepository {
    /**
     * Pages are fetched by cursorReelId and pageSize, and the returned ReelsPage reports whether
     * more pages exist.
     */
    suspend fun getReelsPage(cursorReelId: String?, pageSize: Int): AppResult<ReelsPage>
    suspend fun getReel(reelId: String): AppResult<Reel>
    suspend fun getReelComments(reelId: String): AppResult<List<ReelComment>>
    /**
     * Returns a plain Int rather than AppResult, so failures are not reported through the result
     * type.
     */
    suspend fun getReelCommentCount(reelId: String): Int
    /**
     * The caller supplies commentId, and visible defaults to true.
     */
    suspend fun addReelComment(
        reelId: String,
        content: String,
        commentId: String,
        visible: Boolean = true
    ): AppResult<ReelComment>
    suspend fun createReel(request: CreateReelRequest): AppResult<Reel>
    suspend fun updateReel(request: UpdateReelRequest): AppResult<Reel>
    suspend fun uploadReelVideo(uri: Uri): AppResult<String>
    suspend fun deleteReel(reelId: String): AppResult<Unit>
    /**
     * currentlyLiked decides the toggle direction; success holds the reel as stored after the toggle.
     */
    suspend fun toggleLike(reelId: String, currentlyLiked: Boolean): AppResult<Reel>
    suspend fun incrementView(reelId: String): AppResult<Unit>
    fun getCurrentUserId(): String?
}
