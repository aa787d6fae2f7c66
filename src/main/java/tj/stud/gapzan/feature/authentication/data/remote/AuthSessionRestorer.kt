/*
 * Restores a saved login by warming the token cache, reading stored tokens, passing them to the
 * SDK and confirming them by fetching the current user. If that check fails it tries one token
 * refresh; otherwise it clears the stored tokens, the local user and the realtime connection. At
 * construction it also installs an unauthorized handler that refreshes and persists tokens.
 * Observers wait on isReady, which turns true once a restore attempt ends.
 */
package tj.stud.gapzan.feature.authentication.data.remote

import com.galsadex.sdk.GalsaDex
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.feature.authentication.data.local.AuthLocalDataSource
import tj.stud.gapzan.feature.authentication.data.mapper.UserMapper

/**
 * Restores the saved SDK/Auth session and wires the refresh-token handler.
 */
@Singleton
class AuthSessionRestorer @Inject constructor(
    private val galsaDex: GalsaDex,
    private val session: LocalSessionProvider,
    private val authLocalDataSource: AuthLocalDataSource,
    private val realtimeService: GapZanRealtimeService,
    private val dispatchers: DispatcherProvider
) {
    /**
     * SupervisorJob keeps a failed launch from cancelling the scope, so restoreAsync can be called
     * again.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Starts false; restore only ever sets it to true, so it never drops back.
     */
    private val _isReady = MutableStateFlow(false)
    val isReady: StateFlow<Boolean> = _isReady.asStateFlow()

    init {
        // The handler answers true only if both the refresh and the token save succeed; any thrown
        // error becomes false.
        galsaDex.setUnauthorizedHandler {
            runCatching {
                val refreshed = galsaDex.auth.refreshToken()
                session.saveAuthTokens(refreshed.token, refreshed.refreshToken)
                true
            }.getOrDefault(false)
        }
    }

    /**
     * Fire-and-forget; each call launches a separate restore with no deduplication.
     */
    fun restoreAsync() {
        scope.launch {
            restore()
        }
    }

    suspend fun restore() {
        withContext(dispatchers.io) {
            try {
                // Runs before getAuthTokens so the token read below sees the cached value.
                session.warmAccessTokenCache()

                val tokens = session.getAuthTokens() ?: run {
                    // No tokens but a leftover user id means a stale local user, which is cleared.
                    if (session.getCurrentUserId() != null) {
                        authLocalDataSource.clearSession()
                    }

                    return@withContext
                }

                // A failure here drops the stored session and returns instead of reaching the
                // refresh fallback.
                runCatching {
                    galsaDex.restoreSession(
                        tokens.accessToken,
                        tokens.refreshToken
                    )
                }.onFailure {
                    // Rethrowing keeps a cancelled restore from wiping the stored session.
                    if (it is CancellationException) throw it
                    session.clearSession()
                    authLocalDataSource.clearSession()
                    realtimeService.disconnect()
                    return@withContext
                }

                runCatching {
                    // Fetching the current user checks that the restored tokens actually work.
                    val user = UserMapper.fromSdkUser(galsaDex.auth.getCurrentUser())
                    authLocalDataSource.saveSession(user)
                    realtimeService.ensureConnected()
                }
                    .onFailure {
                        // Fall back to a token refresh; if that fails too, drop the session.
                        runCatching { galsaDex.auth.refreshToken() }
                            .onSuccess { response ->
                                session.saveAuthTokens(response.token, response.refreshToken)
                                // The refresh response carries the user, so no second user fetch
                                // is needed.
                                authLocalDataSource.saveSession(UserMapper.fromSdkUser(response.user))
                                realtimeService.ensureConnected()
                            }
                            .onFailure {
                                session.clearSession()
                                authLocalDataSource.clearSession()
                                realtimeService.disconnect()
                            }
                    }
            } finally {
                // Set in finally so readiness turns true on every path: no tokens, failed refresh,
                // or a failed restoreSession.
                _isReady.value = true
            }
        }
    }
}
