/*
 * Declares how profile data is read and updated, and how profile images are uploaded and applied.
 * Every call except getCurrentUserId suspends and returns an AppResult.
 */
package tj.stud.gapzan.feature.userprofile.domain.repository

import android.net.Uri
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.userprofile.domain.model.UpdateProfileRequest
import tj.stud.gapzan.feature.userprofile.domain.model.UserProfile

interface ProfileRepository {
    suspend fun getCurrentUserProfile(): AppResult<UserProfile>
    suspend fun getUserProfile(userId: String): AppResult<UserProfile>
    /**
     * Unlike the rest, this call does not suspend and does not wrap its result, so callers must
     * handle a null id themselves.
     */
    fun getCurrentUserId(): String?
    suspend fun updateProfile(request: UpdateProfileRequest): AppResult<UserProfile>
    /**
     * The storage upload methods return a String, and the apply methods take a String plus a
     * moderationApproved flag. uploadAvatar and uploadCover instead go from a Uri to a String in a
     * single call.
     */
    suspend fun uploadAvatarToStorage(uri: Uri): AppResult<String>
    suspend fun uploadCoverToStorage(uri: Uri): AppResult<String>
    suspend fun applyAvatarUrl(url: String, moderationApproved: Boolean): AppResult<Unit>
    suspend fun applyCoverUrl(url: String, moderationApproved: Boolean): AppResult<Unit>
    suspend fun uploadAvatar(uri: Uri): AppResult<String>
    suspend fun uploadCover(uri: Uri): AppResult<String>
}
