/*
 * Reads and edits one user's stored profile row through AppUserDao, and every public method
 * returns an AppResult instead of throwing. Each update loads the row by id, copies it with the
 * new values and a fresh updatedAt time, then writes it back. A missing row or any other failure
 * becomes AppResult.Error, but coroutine cancellation is rethrown.
 */
package tj.stud.gapzan.feature.userprofile.data.local

import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.cancellation.CancellationException

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.common.science.ScienceRatingCalculator
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.local.entity.AppUserEntity
import tj.stud.gapzan.feature.userprofile.domain.model.UpdateProfileRequest
import tj.stud.gapzan.feature.userprofile.domain.model.UserProfile

@Singleton
class ProfileLocalDataSource @Inject constructor(
    private val appUserDao: AppUserDao
) {
    suspend fun getProfile(userId: String): AppResult<UserProfile> = try {
        // error() throws IllegalStateException("Profile not found"), which the general catch turns
        // into an Error result carrying that message.
        val entity = appUserDao.getById(userId) ?: error("Profile not found")
        AppResult.Success(entity.toProfile())
    } catch (e: CancellationException) {
        // CancellationException is also a Throwable, so this clause must come first; without it,
        // cancelling the caller's coroutine would be reported as an ordinary error.
        throw e
    } catch (t: Throwable) {
        // Throwables may have a null message, so "Error" is passed as the fallback text.
        AppResult.Error(t.toAppException(t.message ?: "Error"))
    }

    suspend fun updateProfile(
        userId: String,
        request: UpdateProfileRequest
    ): AppResult<UserProfile> = try {
        val entity = appUserDao.getById(userId) ?: error("Profile not found")
        // The lowercase copy is built from the trimmed name so the two fields stay in step, for
        // example "  Ali " stores "Ali" and "ali".
        val newName = request.displayName.trim()
        val updated = entity.copy(
            displayName = newName,
            displayNameLower = newName.lowercase(),
            bio = request.bio.trim(),
            updatedAt = System.currentTimeMillis()
        )
        appUserDao.update(updated)
        // The copy just written is mapped and returned, so the caller gets the saved values
        // without a second read.
        AppResult.Success(updated.toProfile())
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        AppResult.Error(t.toAppException(t.message ?: "Error"))
    }

    suspend fun updatePhotoUrl(userId: String, photoUrl: String?): AppResult<Unit> = try {
        val entity = appUserDao.getById(userId) ?: error("Profile not found")
        // A null photoUrl is stored as given, which leaves the profile with no photo.
        val updated = entity.copy(
            photoUrl = photoUrl,
            updatedAt = System.currentTimeMillis()
        )
        appUserDao.update(updated)
        AppResult.Success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        AppResult.Error(t.toAppException(t.message ?: "Error"))
    }

    suspend fun updateCoverUrl(userId: String, coverUrl: String?): AppResult<Unit> = try {
        val entity = appUserDao.getById(userId) ?: error("Profile not found")
        // As with the photo, a null coverUrl is stored as given.
        val updated = entity.copy(
            coverUrl = coverUrl,
            updatedAt = System.currentTimeMillis()
        )
        appUserDao.update(updated)
        AppResult.Success(Unit)
    } catch (e: CancellationException) {
        throw e
    } catch (t: Throwable) {
        AppResult.Error(t.toAppException(t.message ?: "Error"))
    }

    /**
     * Education, work, achievements and interests are not stored locally, so they are always
     * empty in this mapping, and privilege is derived from rating rather than stored.
     */
    private fun AppUserEntity.toProfile() =
        tj.stud.gapzan.feature.userprofile.domain.model.UserProfile(
            id = id,
            email = email,
            displayName = displayName,
            displayNameLower = displayNameLower,
            bio = bio,
            avatarUrl = photoUrl,
            coverUrl = coverUrl,
            education = emptyList(),
            work = emptyList(),
            achievements = emptyList(),
            rating = rating,
            sciencePrivilege = ScienceRatingCalculator.privilegeFor(rating),
            verificationStatus = verificationStatus,
            emailVerified = emailVerified
        )
}
