/*
 * Implements the authentication repository: sign-in, registration, sign-out, password reset and
 * user refresh are passed to the remote data source on the I/O dispatcher. An observable auth
 * state is derived from the local user data and from session readiness. The state flow combines
 * three sources, so it emits only after each one has produced a value, and it emits again whenever
 * any of them changes. The cached user and the current user id are read from the local data source
 * and the session provider, and no method here writes to them.
 */
package tj.stud.gapzan.feature.authentication.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.AuthErrorCode
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.feature.authentication.data.local.AuthLocalDataSource
import tj.stud.gapzan.feature.authentication.data.remote.AuthSessionRestorer
import tj.stud.gapzan.feature.authentication.data.remote.GalsaDexAuthDataSource
import tj.stud.gapzan.feature.authentication.domain.model.AuthState
import tj.stud.gapzan.feature.authentication.domain.model.RegisterRequest
import tj.stud.gapzan.feature.authentication.domain.model.User
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository

@Singleton
class AuthRepositoryImpl @Inject constructor(
    private val remoteAuthDataSource: GalsaDexAuthDataSource,
    private val authLocalDataSource: AuthLocalDataSource,
    private val authSessionRestorer: AuthSessionRestorer,
    private val session: LocalSessionProvider,
    private val dispatchers: DispatcherProvider
) : AuthRepository {

    override fun observeAuthState(): Flow<AuthState> {
        return combine(
            authLocalDataSource.observeCurrentUser(),
            authLocalDataSource.isLoggedIn,
            authSessionRestorer.isReady
        ) { user, isLoggedIn, sessionReady ->
            when {
                // Readiness is checked first, so a stored user is never reported as authenticated
                // before the session restorer is ready. For example, a present, logged-in user
                // with readiness false yields Loading.
                !sessionReady -> AuthState.Loading
                // Both a cached user and the logged-in flag are needed: if either is missing, the
                // state is Unauthenticated.
                user == null || !isLoggedIn -> AuthState.Unauthenticated
                !user.emailVerified -> AuthState.Authenticated(user)
                else -> AuthState.Authenticated(user)
            }
        }
    }

    override suspend fun signIn(email: String, password: String): AppResult<User> =
        withContext(dispatchers.io) {
            // The network call runs on the I/O dispatcher, so callers may call it from the main
            // thread. The remote result, success or error, is returned unchanged.
            remoteAuthDataSource.signIn(email, password)
        }

    override suspend fun register(request: RegisterRequest): AppResult<User> =
        withContext(dispatchers.io) {
            remoteAuthDataSource.register(request)
        }

    override suspend fun signOut(): AppResult<Unit> =
        withContext(dispatchers.io) {
            remoteAuthDataSource.signOut()
        }

    override suspend fun sendPasswordReset(email: String): AppResult<Unit> =
        withContext(dispatchers.io) {
            remoteAuthDataSource.sendPasswordReset(email)
        }

    override suspend fun confirmPasswordReset(token: String, newPassword: String): AppResult<Unit> =
        withContext(dispatchers.io) {
            remoteAuthDataSource.confirmPasswordReset(token, newPassword)
        }

    override suspend fun sendEmailVerification(): AppResult<Unit> {
        return AppResult.Success(Unit)
    }

    override suspend fun refreshCurrentUser(): AppResult<User> =
        withContext(dispatchers.io) {
            // If there is no session user id, the remote refresh is skipped and a USER_NOT_FOUND
            // auth error is returned instead.
            if (session.getCurrentUserId() == null) {
                return@withContext AppResult.Error(
                    AppException.Auth(AuthErrorCode.USER_NOT_FOUND, "Not signed in")
                )
            }

            remoteAuthDataSource.refreshCurrentUser()
        }

    /**
     * Always fails with an Unknown error, which matches isTwoFactorEnabled always returning false.
     */
    override suspend fun verifyTwoFactor(userId: String, code: String): AppResult<User> =
        AppResult.Error(
            AppException.Unknown("2FA is not enabled for mini-firebase auth")
        )

    override suspend fun isTwoFactorEnabled(userId: String): Boolean = false

    /**
     * Reads the locally cached user on the I/O dispatcher without contacting the remote source.
     */
    override suspend fun getCachedUser(): User? =
        withContext(dispatchers.io) {
            authLocalDataSource.getCachedUser()
        }

    /**
     * Read synchronously from the session provider with no dispatcher switch, unlike the suspend
     * methods.
     */
    override fun getCurrentUserId(): String? = session.getCurrentUserId()
}
