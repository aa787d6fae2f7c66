/*
 * Declares the page operations the feature's use cases call: fetching one page or lists of pages,
 * creating, following, unfollowing, searching and uploading a photo, each a suspend call that
 * returns an AppResult with Success or Error.
 */
package tj.stud.gapzan.feature.pages.domain.repository

import android.net.Uri
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.pages.domain.model.CreatePageRequest
import tj.stud.gapzan.feature.pages.domain.model.Page

interface PagesRepository {
    suspend fun getPage(pageId: String): AppResult<Page>
    suspend fun createPage(request: CreatePageRequest): AppResult<Page>
    suspend fun getMyPages(): AppResult<List<Page>>
    suspend fun getDiscoverPages(): AppResult<List<Page>>
    suspend fun getFollowingPages(): AppResult<List<Page>>
    suspend fun followPage(pageId: String): AppResult<Page>
    suspend fun unfollowPage(pageId: String): AppResult<Page>
    suspend fun searchPages(query: String): AppResult<List<Page>>
    suspend fun uploadPagePhoto(uri: Uri): AppResult<String>
    /**
     * This is the only member that does not suspend, and it may return null.
     */
    fun getCurrentUserId(): String?
}
