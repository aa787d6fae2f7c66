package tj.stud.gapzan.feature.authentication.domain.repository

import kotlinx.coroutines.flow.Flow

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.authentication.domain.model.AuthState
import tj.stud.gapzan.feature.authentication.domain.model.RegisterRequest
import tj.stud.gapzan.feature.authentication.domain.model.User

/**
 * Authentication repository contract.
 *
 * Errors are surfaced via [AppResult.Error].
 */
interface AuthRepository {

    /** Stream of auth state. */
    fun observeAuthState(): Flow<AuthState>

    /** Returns the cached user, or null. */
    suspend fun getCachedUser(): User?

    /** Returns a refreshed current user. */
    suspend fun refreshCurrentUser(): AppResult<User>

    /**
     * SignInUseCase replaces a Success for a user whose email is unverified with an error after
     * this returns.
     */
    suspend fun signIn(email: String, password: String): AppResult<User>

    suspend fun register(request: RegisterRequest): AppResult<User>

    suspend fun signOut(): AppResult<Unit>

    suspend fun sendPasswordReset(email: String): AppResult<Unit>

    /**
     * When called through ConfirmPasswordResetUseCase, the token is trimmed and at least 6
     * characters, and the password is at least 6 characters.
     */
    suspend fun confirmPasswordReset(token: String, newPassword: String): AppResult<Unit>

    suspend fun sendEmailVerification(): AppResult<Unit>

    /** Returns true when two-factor authentication is enabled for the user. */
    suspend fun isTwoFactorEnabled(userId: String): Boolean

    /**
     * When called through VerifyTwoFactorUseCase, code has already passed
     * InputValidator.isValidTotpCode.
     */
    suspend fun verifyTwoFactor(userId: String, code: String): AppResult<User>

    /** Id of the current user, or null. */
    fun getCurrentUserId(): String?
}
