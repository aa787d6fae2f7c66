/*
 * Authenticates users against user records stored on the device. signIn and register both
 * normalize the email by trimming and lowercasing it, check it against the stored record, and on
 * success pass the resulting User to authLocalDataSource.saveSession. observeCurrentUser follows
 * the session's current user id and loads the matching record from appUserDao whenever that id
 * changes. Every read converts the stored entity to a User through the same private mapping.
 */
package tj.stud.gapzan.feature.authentication.data.local

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow

import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.AuthErrorCode
import tj.stud.gapzan.core.data.local.PasswordHasher
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.local.entity.AppUserEntity
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.feature.authentication.domain.model.RegisterRequest
import tj.stud.gapzan.feature.authentication.domain.model.User
import tj.stud.gapzan.feature.authentication.domain.model.VerificationStatus

@Singleton
class LocalAuthDataSource @Inject constructor(
    private val appUserDao: AppUserDao,
    private val session: LocalSessionProvider,
    private val authLocalDataSource: AuthLocalDataSource,
) {
    /**
     * Each emitted id triggers one DAO read, and flatMapLatest cancels a pending read when a newer
     * id arrives. Later edits to the same user's row are not re-emitted unless the session emits
     * its id again. A null id emits null.
     */
    fun observeCurrentUser(): Flow<User?> = session.observeCurrentUserId().flatMapLatest { userId ->
        if (userId == null) flow { emit(null) }
        else flow {
            val entity = appUserDao.getById(userId)
            emit(entity?.toUser())
        }
    }

    suspend fun signIn(email: String, password: String): AppResult<User> {
        val entity = appUserDao.getByEmail(email.trim().lowercase())
            ?: return AppResult.Error(AppException.Auth(AuthErrorCode.INVALID_CREDENTIALS, "User not found"))
        // An unknown email and a wrong password both return INVALID_CREDENTIALS. Only the message
        // text differs.
        if (!PasswordHasher.verify(password, entity.passwordSalt, entity.passwordHash)) {
            return AppResult.Error(AppException.Auth(AuthErrorCode.INVALID_CREDENTIALS, "Wrong password"))
        }
        val user = entity.toUser()
        // The session is saved only after the password check passes.
        authLocalDataSource.saveSession(user)
        return AppResult.Success(user)
    }

    suspend fun register(request: RegisterRequest): AppResult<User> {
        val normalizedEmail = request.email.trim().lowercase()
        // An email that is already stored in normalized form is rejected before any write happens.
        if (appUserDao.getByEmail(normalizedEmail) != null) {
            return AppResult.Error(AppException.Auth(AuthErrorCode.EMAIL_ALREADY_IN_USE, "Email already registered"))
        }
        // Each account gets a fresh salt. It is stored beside the hash so that
        // PasswordHasher.verify can check it at sign-in.
        val salt = PasswordHasher.generateSalt()
        val now = System.currentTimeMillis()
        val displayName = request.displayName.trim()
        // New accounts start with a verified email, VERIFIED status, no two-factor, and a rating
        // of 0. createdAt and updatedAt are set to the same value.
        val entity = AppUserEntity(
            id = UUID.randomUUID().toString(),
            email = normalizedEmail,
            displayName = displayName,
            displayNameLower = displayName.lowercase(),
            photoUrl = null,
            coverUrl = null,
            bio = "",
            passwordHash = PasswordHasher.hash(request.password, salt),
            passwordSalt = salt,
            emailVerified = true,
            twoFactorEnabled = false,
            verificationStatus = VerificationStatus.VERIFIED.name,
            rating = 0.0,
            createdAt = now,
            updatedAt = now,
        )
        appUserDao.upsert(entity)
        val user = entity.toUser()
        authLocalDataSource.saveSession(user)
        return AppResult.Success(user)
    }

    suspend fun signOut() {
        authLocalDataSource.clearSession()
    }

    /**
     * Returns null for an unknown id and leaves the session unchanged.
     */
    suspend fun getUserById(userId: String): User? = appUserDao.getById(userId)?.toUser()

    // Unknown stored status values fall back to VERIFIED.
    private fun AppUserEntity.toUser() = User(
        id = id,
        email = email,
        displayName = displayName,
        photoUrl = photoUrl,
        emailVerified = emailVerified,
        twoFactorEnabled = twoFactorEnabled,
        verificationStatus = runCatching { VerificationStatus.valueOf(verificationStatus) }.getOrDefault(VerificationStatus.VERIFIED),
        createdAt = createdAt,
    )
}
