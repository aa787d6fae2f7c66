/*
 * Wraps the GalsaDex SDK's authentication calls so that each one returns an AppResult instead of
 * throwing. Sign-in and registration both go through runRemote. It calls the SDK, and persistAuth
 * then stores the tokens, caches the user and tries to connect realtime before the SDK user is
 * mapped. Every caught error becomes an AppException through mapException, which checks the SDK
 * status codes first and then keywords in the message. Sign-out clears local state and stops
 * realtime and push whatever the remote call does.
 */
package tj.stud.gapzan.feature.authentication.data.remote

import com.galsadex.sdk.GalsaDex
import com.galsadex.sdk.GalsaDexException
import com.galsadex.sdk.models.SdkAuthResponse
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.SerializationException
import tj.stud.gapzan.core.common.network.isConnectivityProblem
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.AuthErrorCode
import tj.stud.gapzan.core.data.push.GapZanPushController
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.feature.authentication.data.local.AuthLocalDataSource
import tj.stud.gapzan.feature.authentication.data.mapper.UserMapper
import tj.stud.gapzan.feature.authentication.domain.model.RegisterRequest
import tj.stud.gapzan.feature.authentication.domain.model.User

@Singleton
class GalsaDexAuthDataSource @Inject constructor(
    private val galsaDex: GalsaDex,
    private val authLocalDataSource: AuthLocalDataSource,
    private val session: LocalSessionProvider,
    private val realtimeService: GapZanRealtimeService,
    private val pushController: GapZanPushController,
) {

    suspend fun signIn(email: String, password: String): AppResult<User> = runRemote {
        galsaDex.auth.signInWithEmail(email, password)
    }

    suspend fun register(request: RegisterRequest): AppResult<User> = runRemote {
        galsaDex.auth.register(
            email = request.email,
            password = request.password,
            displayName = request.displayName,
        )
    }

    /**
     * The remote sign-out is wrapped in runCatching, so a failure there is dropped. The local
     * session, realtime and push are still torn down, and the method reports Success every time.
     */
    suspend fun signOut(): AppResult<Unit> {
        runCatching {
            if (galsaDex.auth.isLoggedIn()) {
                galsaDex.auth.signOut()
            }
        }
        authLocalDataSource.clearSession()
        realtimeService.disconnect()
        pushController.stop()
        return AppResult.Success(Unit)
    }

    suspend fun sendPasswordReset(email: String): AppResult<Unit> = runCatching {
        galsaDex.auth.requestPasswordReset(email)
        AppResult.Success(Unit)
    }.getOrElse { AppResult.Error(mapException(it)) }

    /**
     * Only the token is trimmed. The new password is passed on unchanged.
     */
    suspend fun confirmPasswordReset(token: String, newPassword: String): AppResult<Unit> = runCatching {
        galsaDex.auth.confirmPasswordReset(token.trim(), newPassword)
        AppResult.Success(Unit)
    }.getOrElse { AppResult.Error(mapException(it)) }

    /**
     * Replaces the locally saved session user with the server's current user. Unlike runRemote, it
     * does not touch the stored tokens or the realtime connection.
     */
    suspend fun refreshCurrentUser(): AppResult<User> = runCatching {
        val sdk = galsaDex.auth.getCurrentUser()
        val user = UserMapper.fromSdkUser(sdk)
        authLocalDataSource.saveSession(user)
        AppResult.Success(user)
    }.getOrElse { AppResult.Error(mapException(it)) }

    /**
     * persistAuth runs before the user is mapped for the caller. If persisting throws, the whole
     * call becomes an Error and no user is returned.
     */
    private suspend fun runRemote(block: suspend () -> SdkAuthResponse): AppResult<User> = runCatching {
        val response = block()
        persistAuth(response)
        UserMapper.fromSdkUser(response.user)
    }.fold(
        onSuccess = { AppResult.Success(it) },
        onFailure = { AppResult.Error(mapException(it)) },
    )

    private suspend fun persistAuth(response: SdkAuthResponse) {
        // When this check fails, error() throws before anything is saved. The resulting exception
        // is not a GalsaDexException, so mapException handles it in its last branch.
        if (response.requires2fa || response.token.isBlank()) {
            error("Двухфакторная авторизация нужна только на admin.portal.example. Обновите приложение.")
        }
        val user = UserMapper.fromSdkUser(response.user)
        session.saveSession(
            userId = user.id,
            accessToken = response.token,
            refreshToken = response.refreshToken,
        )
        authLocalDataSource.cacheUser(user)
        // A realtime connection failure is ignored. The tokens and cached user are already stored
        // by then, so sign-in still succeeds.
        runCatching { realtimeService.ensureConnected() }
    }

    private fun mapException(throwable: Throwable): AppException = when (throwable) {
        is SerializationException -> AppException.Unknown(
            message = "Ошибка обработки ответа сервера",
            throwable = throwable,
        )
        is GalsaDexException -> {
            val message = throwable.message
            // The codes are tested before the message text, and the keyword checks run in the
            // order written. For example, code 401 gives INVALID_CREDENTIALS whatever the message
            // says. Code 400 with "Email already registered" gives EMAIL_ALREADY_IN_USE, because
            // "already" is checked before "email" plus "invalid".
            val authCode = when {
                throwable.code == 401 -> AuthErrorCode.INVALID_CREDENTIALS
                throwable.code == 404 -> AuthErrorCode.USER_NOT_FOUND
                throwable.code == 429 -> AuthErrorCode.TOO_MANY_REQUESTS
                message.contains("already", ignoreCase = true) -> AuthErrorCode.EMAIL_ALREADY_IN_USE
                message.contains("password", ignoreCase = true) &&
                    message.contains("weak", ignoreCase = true) -> AuthErrorCode.WEAK_PASSWORD
                message.contains("email", ignoreCase = true) &&
                    message.contains("invalid", ignoreCase = true) -> AuthErrorCode.INVALID_EMAIL
                else -> AuthErrorCode.UNKNOWN
            }
            AppException.Auth(authCode, message)
        }
        else -> if (throwable.isConnectivityProblem()) {
            AppException.Network()
        } else {
            AppException.Unknown(
                message = throwable.message ?: "Authentication failed",
                throwable = throwable,
            )
        }
    }
}
