/*
 * Restores a user's public profile record, first from the locally cached user row and otherwise
 * from the account signed in through the GalsaDex auth API. repair() ends at the cache step
 * whenever that step returns true or false; only a missing cache row moves on to the auth path.
 * The auth path writes both the public profile and a new local cache row.
 */
package tj.stud.gapzan.core.data.users

import com.galsadex.sdk.GalsaDex
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.local.entity.AppUserEntity

@Singleton
class PublicProfileRepairDataSource @Inject constructor(
    private val galsaDex: GalsaDex,
    private val publicUserDataSource: PublicUserDataSource,
    private val appUserDao: AppUserDao
) {
    suspend fun repair(userId: String): Boolean {
        // A false from the cache step (write failed) is returned as is, and the auth API is not
        // tried.
        repairFromLocalCache(userId)?.let { return it }
        return repairFromAuthApi(userId)
    }

    // null = no cache available, false = cache write failed, true = success
    private suspend fun repairFromLocalCache(userId: String): Boolean? {
        val cached = appUserDao.getById(userId) ?: return null
        return runCatching {
            publicUserDataSource.upsertPublicUser(
                userId = cached.id,
                email = cached.email,
                displayName = cached.displayName,
                photoUrl = cached.photoUrl,
                emailVerified = cached.emailVerified,
                verificationStatus = cached.verificationStatus,
                createdAt = cached.createdAt
            )
        }.isSuccess
    }

    private suspend fun repairFromAuthApi(userId: String): Boolean {
        if (!galsaDex.auth.isLoggedIn()) return false
        return runCatching {
            val user = galsaDex.auth.getCurrentUser()
            // Only the signed-in user can be repaired this way; any other id returns false from
            // repairFromAuthApi before anything is written.
            if (user.id != userId) return false

            val displayName = user.displayName
                ?.takeIf { it.isNotBlank() }
                ?: user.email.substringBefore('@').ifBlank { "User" }

            val emailVerified = !user.isAnonymous
            publicUserDataSource.upsertPublicUser(
                userId = user.id,
                email = user.email,
                displayName = displayName,
                emailVerified = emailVerified,
                createdAt = user.createdAt
            )

            val now = System.currentTimeMillis()
            appUserDao.upsert(
                AppUserEntity(
                    user.id,
                    user.email,
                    displayName,
                    displayName.lowercase(),
                    null,
                    null,
                    "",
                    "",
                    "",
                    emailVerified,
                    false,
                    "UNVERIFIED",
                    0.0,
                    user.createdAt,
                    now
                )
            )
            // An exception from either write yields false, even if the public profile write had
            // already succeeded.
            true
        }.getOrDefault(false)
    }
}
