/*
 * Creates or updates the user document in the users collection whose id is the user id. It reads
 * the document first to learn whether it already exists. It then builds a field map from the
 * arguments plus a lowercased display name and a fresh update time, and writes that map with
 * SetOptions.merge().
 */
package tj.stud.gapzan.core.data.users

import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.SetOptions
import tj.stud.gapzan.core.data.time.ServerClock

@Singleton
class PublicUserDataSource @Inject constructor(
    private val firestore: GapZanFirestore
) {
    suspend fun upsertPublicUser(
        userId: String,
        email: String,
        displayName: String,
        photoUrl: String? = null,
        emailVerified: Boolean = false,
        verificationStatus: String = "UNVERIFIED",
        createdAt: Long = ServerClock.now()
    ) {
        val displayName = displayName.ifBlank { email.substringBefore('@').ifBlank { "User" } }
        val docRef = firestore.collection(COLLECTION_USERS).document(userId)
        // The read decides below whether the first-write fields are added.
        val existing = docRef.get()
        // displayNameLower holds the lowercased copy of the resolved name. updatedAt is set from
        // ServerClock on every call.
        val data = mutableMapOf<String, Any>(
            FIELD_EMAIL to email,
            FIELD_DISPLAY_NAME to displayName,
            FIELD_DISPLAY_NAME_LOWER to displayName.lowercase(),
            FIELD_EMAIL_VERIFIED to emailVerified,
            FIELD_VERIFICATION_STATUS to verificationStatus,
            FIELD_UPDATED_AT to ServerClock.now()
        )
        // When photoUrl is null, the key is left out of the map rather than written as null.
        if (photoUrl != null) data[FIELD_PHOTO_URL] = photoUrl
        // createdAt, an empty bio and a rating of 0.0 are sent only when no document exists, so
        // updates never send them.
        if (!existing.exists) {
            data[FIELD_CREATED_AT] = createdAt
            data[FIELD_BIO] = ""
            data[FIELD_RATING] = 0.0
        }
        docRef.set(data, SetOptions.merge())
    }

    companion object {
        const val COLLECTION_USERS = "users"
        const val FIELD_EMAIL = "email"
        const val FIELD_DISPLAY_NAME = "displayName"
        const val FIELD_DISPLAY_NAME_LOWER = "displayNameLower"
        const val FIELD_PHOTO_URL = "photoUrl"
        const val FIELD_EMAIL_VERIFIED = "emailVerified"
        const val FIELD_VERIFICATION_STATUS = "verificationStatus"
        const val FIELD_CREATED_AT = "createdAt"
        const val FIELD_UPDATED_AT = "updatedAt"
        const val FIELD_BIO = "bio"
        const val FIELD_RATING = "rating"
    }
}
