/*
 * Profile reads, edits and avatar and cover uploads for the signed-in user go through here, and
 * each call runs on the IO dispatcher and is tied to the current user id. Reads go to the
 * Firestore source. If the user's own profile is missing, the public profile is repaired once and
 * read again. Uploads either store the image and apply its URL in one call, or split into a
 * storage step and a separate apply step whose moderation flag the caller chooses.
 */
package tj.stud.gapzan.feature.userprofile.data.repository

import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.AuthErrorCode
import tj.stud.gapzan.core.data.users.PublicProfileRepairDataSource
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.feature.userprofile.data.remote.ProfileFirestoreDataSource
import tj.stud.gapzan.feature.userprofile.data.remote.ProfileStorageDataSource
import tj.stud.gapzan.feature.userprofile.domain.model.UpdateProfileRequest
import tj.stud.gapzan.feature.userprofile.domain.model.UserProfile
import tj.stud.gapzan.feature.userprofile.domain.repository.ProfileRepository

@Singleton
class ProfileRepositoryImpl @Inject constructor(
    private val firestoreDataSource: ProfileFirestoreDataSource,
    private val storageDataSource: ProfileStorageDataSource,
    private val currentUserIdProvider: CurrentUserIdProvider,
    private val publicProfileRepairDataSource: PublicProfileRepairDataSource,
    private val dispatchers: DispatcherProvider
) : ProfileRepository {

    /**
     * Returns null when no one is signed in. Every method below except getUserProfile then returns
     * an Auth USER_NOT_FOUND error before touching any data source.
     */
    override fun getCurrentUserId(): String? = currentUserIdProvider.getCurrentUserId()

    /**
     * The id is read again inside getUserProfile, so the repair check there compares against the
     * id current at that moment.
     */
    override suspend fun getCurrentUserProfile(): AppResult<UserProfile> = withContext(dispatchers.io) {
        val userId = getCurrentUserId() ?: return@withContext AppResult.Error(
            AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in")
        )
        getUserProfile(userId)
    }

    /**
     * viewerId may be null. It is passed to the data source as is, so anyone's profile can be read
     * without a signed-in viewer.
     */
    override suspend fun getUserProfile(userId: String): AppResult<UserProfile> = withContext(dispatchers.io) {
        val viewerId = getCurrentUserId()
        val result = firestoreDataSource.getProfile(userId, viewerId)
        when {
            result is AppResult.Success -> result
            result is AppResult.Error -> {
                // A missing profile is recognised only by this text in the error message. If the
                // data source changes the wording, repair silently stops running.
                val isMissingProfile = result.exception.message?.contains(
                    "Profile not found",
                    ignoreCase = true
                ) == true
                // The signed-in user's own public profile may be missing: repair it and load it once more
                if (isMissingProfile && userId == getCurrentUserId()) {
                    // Repair runs only for the signed-in user's own profile, never for another
                    // user's.
                    val repaired = repairPublicProfile(userId)
                    if (repaired) {
                        // The retried result is returned whether it succeeds or fails, so there is
                        // at most one repair and one extra read per call.
                        firestoreDataSource.getProfile(userId, viewerId)
                    } else {
                        // If repair fails, the caller sees the original "not found" error, not a
                        // repair error.
                        result
                    }
                } else {
                    result
                }
            }
            else -> result
        }
    }

    private suspend fun repairPublicProfile(userId: String): Boolean {
        return publicProfileRepairDataSource.repair(userId)
    }

    /**
     * The request is sent for the current user only, and the data source's result, including its
     * errors, is returned unchanged.
     */
    override suspend fun updateProfile(request: UpdateProfileRequest): AppResult<UserProfile> = withContext(dispatchers.io) {
        val userId = getCurrentUserId() ?: return@withContext AppResult.Error(
            AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in")
        )
        firestoreDataSource.updateProfile(userId, request)
    }

    override suspend fun uploadAvatar(uri: Uri): AppResult<String> = withContext(dispatchers.io) {
        val userId = getCurrentUserId() ?: return@withContext AppResult.Error(
            AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in")
        )
        // The fixed name "avatar.jpg" is shared with uploadAvatarToStorage, so both paths write
        // the same storage object for a user.
        when (val res = storageDataSource.uploadUserImage(userId, "avatar.jpg", uri)) {
            is AppResult.Success -> {
                // This one-step path always marks the URL as approved by moderation. If applying it
                // fails, that error is returned instead of the upload result.
                val applied = firestoreDataSource.applyAvatarUrl(userId, res.data, moderationApproved = true)
                // For example, if the upload succeeds but applying the URL fails, the caller gets
                // the apply error. Nothing here removes the file already uploaded.
                if (applied is AppResult.Error) AppResult.Error(applied.exception) else res
            }
            else -> res
        }
    }

    /**
     * Upload only. The profile is not changed until applyAvatarUrl is called with the returned
     * URL.
     */
    override suspend fun uploadAvatarToStorage(uri: Uri): AppResult<String> = withContext(dispatchers.io) {
        val userId = getCurrentUserId() ?: return@withContext AppResult.Error(
            AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in")
        )
        storageDataSource.uploadUserImage(userId, "avatar.jpg", uri)
    }

    /**
     * The caller chooses moderationApproved here, unlike uploadAvatar, which always passes true.
     */
    override suspend fun applyAvatarUrl(url: String, moderationApproved: Boolean): AppResult<Unit> = withContext(dispatchers.io) {
        val userId = getCurrentUserId() ?: return@withContext AppResult.Error(
            AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in")
        )
        firestoreDataSource.applyAvatarUrl(userId, url, moderationApproved = moderationApproved)
    }

    override suspend fun uploadCover(uri: Uri): AppResult<String> = withContext(dispatchers.io) {
        val userId = getCurrentUserId() ?: return@withContext AppResult.Error(
            AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in")
        )
        // Works like uploadAvatar with "cover.jpg" and applyCoverUrl. A failed apply replaces the
        // successful upload result with its error.
        when (val res = storageDataSource.uploadUserImage(userId, "cover.jpg", uri)) {
            is AppResult.Success -> {
                val applied = firestoreDataSource.applyCoverUrl(userId, res.data, moderationApproved = true)
                if (applied is AppResult.Error) AppResult.Error(applied.exception) else res
            }
            else -> res
        }
    }

    /**
     * Upload only. The URL takes effect only after applyCoverUrl is called.
     */
    override suspend fun uploadCoverToStorage(uri: Uri): AppResult<String> = withContext(dispatchers.io) {
        val userId = getCurrentUserId() ?: return@withContext AppResult.Error(
            AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in")
        )
        storageDataSource.uploadUserImage(userId, "cover.jpg", uri)
    }

    /**
     * The moderation flag is the caller's, passed straight through to the Firestore source.
     */
    override suspend fun applyCoverUrl(url: String, moderationApproved: Boolean): AppResult<Unit> = withContext(dispatchers.io) {
        val userId = getCurrentUserId() ?: return@withContext AppResult.Error(
            AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in")
        )
        firestoreDataSource.applyCoverUrl(userId, url, moderationApproved = moderationApproved)
    }
}
