/*
 * Reads and writes user profile documents in the Firestore users collection, keyed by user id, and
 * wraps every outcome in AppResult. Each method runs its Firestore calls inside runCatching, and
 * any thrown exception becomes AppResult.Error through toAppException, with "Error" as the message
 * when the exception has none. Writes use merge options and stamp updatedAt with the current epoch
 * milliseconds. updateProfile reads the document back through getProfile after writing, so it
 * relies on the read path.
 */
package tj.stud.gapzan.feature.userprofile.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.SetOptions
import tj.stud.gapzan.feature.userprofile.data.mapper.ProfileMapper
import tj.stud.gapzan.feature.userprofile.domain.model.UpdateProfileRequest
import tj.stud.gapzan.feature.userprofile.domain.model.UserProfile

/**
 * Remote Firestore data source for reading and updating user profiles.
 *
 * `getProfile(..., viewerUserId)` passes the viewer to ProfileMapper, which decides
 * what the viewer gets to see.
 */
@Singleton
class ProfileFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
) {
    suspend fun getProfile(
        userId: String,
        viewerUserId: String? = null,
    ): AppResult<UserProfile> = runCatching {
        val doc = firestore.collection(COLLECTION_USERS).document(userId).get()
        // A missing document makes check throw with "Profile not found"; runCatching catches it,
        // so the caller gets AppResult.Error carrying that message instead of a crash.
        check(doc.exists) { "Profile not found" }
        ProfileMapper.fromFirestore(doc, viewerUserId = viewerUserId)
    }.fold(
        onSuccess = { AppResult.Success(it) },
        onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) },
    )

    suspend fun updateProfile(
        userId: String,
        request: UpdateProfileRequest,
    ): AppResult<UserProfile> = runCatching {
        // The name is trimmed before both fields are derived, so "  Gap Zan " is stored as "Gap
        // Zan" and "gap zan". Blank achievements are dropped, so ["A", " ", ""] becomes ["A"].
        // Education and work entries go through the ProfileMapper helpers to become maps.
        val updates = mapOf<String, Any?>(
            "displayName" to request.displayName.trim(),
            "displayNameLower" to request.displayName.trim().lowercase(),
            "bio" to request.bio.trim(),
            "education" to request.education.map { ProfileMapper.educationToMap(it) },
            "work" to request.work.map { ProfileMapper.workToMap(it) },
            "achievements" to request.achievements.filter { it.isNotBlank() },
            "updatedAt" to System.currentTimeMillis(),
        )
        // With merge, fields that are not in the update map stay as they are in the stored
        // document. The read that follows returns the document as stored, not the request that was
        // sent.
        firestore.collection(COLLECTION_USERS).document(userId)
            .set(updates, SetOptions.merge())
        // Re-fetch canonical state from Firestore to return
        (getProfile(userId, viewerUserId = userId) as AppResult.Success).data
    }.fold(
        onSuccess = { AppResult.Success(it) },
        onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) },
    )

    /**
     * Sets a single field to the given URL and updates updatedAt as well.
     */
    suspend fun updateImageUrl(userId: String, field: String, url: String): AppResult<Unit> =
        runCatching {
            // The caller picks the key, and it is written into the document exactly as given.
            val updates = mapOf<String, Any?>(
                field to url,
                "updatedAt" to System.currentTimeMillis(),
            )
            firestore.collection(COLLECTION_USERS).document(userId)
                .set(updates, SetOptions.merge())
            // The explicit Unit makes the runCatching block's result type Unit. Otherwise its type
            // would come from the set call.
            Unit
        }.fold(
            onSuccess = { AppResult.Success(Unit) },
            onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) },
        )

    /** Sets the avatar URL together with its moderation flag. */
    suspend fun applyAvatarUrl(userId: String, url: String, moderationApproved: Boolean): AppResult<Unit> =
        runCatching {
            // The URL and its moderation flag go in a single set call, so one write stores both.
            val updates = mapOf<String, Any?>(
                FIELD_PHOTO_URL to url,
                FIELD_AVATAR_MODERATION_APPROVED to moderationApproved,
                "updatedAt" to System.currentTimeMillis(),
            )
            firestore.collection(COLLECTION_USERS).document(userId)
                .set(updates, SetOptions.merge())
            Unit
        }.fold(
            onSuccess = { AppResult.Success(Unit) },
            onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) },
        )

    /** Sets the cover URL together with its moderation flag. */
    suspend fun applyCoverUrl(userId: String, url: String, moderationApproved: Boolean): AppResult<Unit> =
        runCatching {
            // Same single-write pairing as the avatar, but for the cover URL and its own flag.
            val updates = mapOf<String, Any?>(
                FIELD_COVER_URL to url,
                FIELD_COVER_MODERATION_APPROVED to moderationApproved,
                "updatedAt" to System.currentTimeMillis(),
            )
            firestore.collection(COLLECTION_USERS).document(userId)
                .set(updates, SetOptions.merge())
            Unit
        }.fold(
            onSuccess = { AppResult.Success(Unit) },
            onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) },
        )

    /**
     * These are the Firestore collection and field names used in the writes above. They are public
     * constants, so other code can refer to the same keys.
     */
    companion object {
        const val COLLECTION_USERS = "users"
        const val FIELD_AVATAR_MODERATION_APPROVED = "avatarModerationApproved"
        const val FIELD_COVER_URL = "coverUrl"
        const val FIELD_COVER_MODERATION_APPROVED = "coverModerationApproved"
        const val FIELD_PHOTO_URL = "photoUrl"
    }
}
