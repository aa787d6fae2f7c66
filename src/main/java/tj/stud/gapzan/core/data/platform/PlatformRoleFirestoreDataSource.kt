/*
 * Resolves the signed-in user's platform role and writes roles onto user documents in the users
 * collection. getCurrentRole first reads the role from the SDK's current user and, if that throws,
 * reads the platformRole field from Firestore instead; setUserRole maps the enum to its lowercase
 * string.
 */
package tj.stud.gapzan.core.data.platform

import com.galsadex.sdk.GalsaDex
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.domain.model.PlatformRole

@Singleton
class PlatformRoleFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val galsaDex: GalsaDex,
    private val authUserContext: AuthUserContext
) {
    companion object {
        const val COL_USERS = "users"
        const val FIELD_PLATFORM_ROLE = "platformRole"
    }

    /**
     * A getter, so each use asks the auth context again instead of keeping one id.
     */
    private val uid get() = authUserContext.getCurrentUserId()

    suspend fun getCurrentRole(): PlatformRole {
        // With no signed-in user the default role is returned without calling the SDK or
        // Firestore.
        if (uid == null) return PlatformRole.USER
        return try {
            // Read the role from the SDK's current user
            PlatformRole.fromFirestore(galsaDex.auth.getCurrentUser().platformRole)
        } catch (_: Throwable) {
            // Fallback: fresh Firestore read
            val doc = firestore.collection(COL_USERS).document(uid!!).get()
            PlatformRole.fromFirestore(doc.getString(FIELD_PLATFORM_ROLE))
        }
    }

    suspend fun setUserRole(userId: String, role: PlatformRole) {
        // An exhaustive when over the enum, so a new role won't compile until it gets a string
        // here.
        val roleStr = when (role) {
            PlatformRole.ADMIN -> "admin"
            PlatformRole.MODERATOR -> "moderator"
            PlatformRole.USER -> "user"
        }
        firestore.collection(COL_USERS).document(userId).update(FIELD_PLATFORM_ROLE, roleStr)
    }
}
