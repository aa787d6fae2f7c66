/*
 * Implements the security repository by combining the signed-in user's id, a locally kept session
 * id and the Firestore data source. Each public method switches to the IO dispatcher, runs its
 * calls inside runCatching and folds the outcome into AppResult, so any thrown exception becomes
 * AppResult.Error carrying its message, or "Error" when it has none. Most operations need a
 * signed-in user, but registering a session quietly succeeds without one.
 */
package tj.stud.gapzan.feature.security.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.feature.security.data.local.SecuritySessionStore
import tj.stud.gapzan.feature.security.data.remote.SecurityFirestoreDataSource
import tj.stud.gapzan.feature.security.domain.model.SecurityOverview
import tj.stud.gapzan.feature.security.domain.repository.SecurityRepository

@Singleton
class SecurityRepositoryImpl @Inject constructor(
    private val firestore: SecurityFirestoreDataSource,
    private val sessionStore: SecuritySessionStore,
    private val dispatchers: DispatcherProvider,
    private val currentUserIdProvider: CurrentUserIdProvider
) : SecurityRepository {

    /**
     * Throws IllegalStateException when no user id is available; the runCatching in each caller
     * turns that into an AppResult.Error instead of letting it escape.
     */
    private suspend fun userId(): String = currentUserIdProvider.getCurrentUserId() ?: error("Not signed in")

    override suspend fun getSecurityOverview(): AppResult<SecurityOverview> = withContext(dispatchers.io) {
        runCatching {
            val uid = userId()
            // The local session id is fetched or created before the remote reads so it can be
            // passed to getSessions together with the user id.
            val currentSessionId = sessionStore.getOrCreateSessionId()
            val twoFa = firestore.isTwoFactorEnabled(uid)
            val sessions = firestore.getSessions(uid, currentSessionId)
            val devices = firestore.getTrustedDevices(uid)
            // The three remote reads run one after another; if any of them throws, no overview is
            // built and the whole call returns an error.
            SecurityOverview(twoFa, sessions, devices)
        }.fold(onSuccess = { AppResult.Success(it) }, onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) })
    }

    override suspend fun setTwoFactorEnabled(enabled: Boolean): AppResult<Unit> = withContext(dispatchers.io) {
        runCatching {
            val uid = userId()
            firestore.setTwoFactorEnabled(uid, enabled)
        }.fold(onSuccess = { AppResult.Success(Unit) }, onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) })
    }

    override suspend fun registerCurrentSession(deviceName: String, platform: String): AppResult<Unit> = withContext(dispatchers.io) {
        runCatching {
            // Nothing to register when no user is signed in
            val uid = currentUserIdProvider.getCurrentUserId() ?: return@runCatching Unit
            // Uses the same locally stored session id that getSecurityOverview passes as the
            // current one, so both refer to this device's session.
            val sessionId = sessionStore.getOrCreateSessionId()
            firestore.upsertSession(uid, sessionId, deviceName, platform)
        }.fold(onSuccess = { AppResult.Success(Unit) }, onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) })
    }

    override suspend fun revokeSession(sessionId: String): AppResult<Unit> = withContext(dispatchers.io) {
        runCatching {
            val uid = userId()
            // The caller's sessionId is passed as given and scoped under the signed-in user's id.
            firestore.revokeSession(uid, sessionId)
        }.fold(onSuccess = { AppResult.Success(Unit) }, onFailure = { AppResult.Error(it.toAppException(it.message ?: "Error")) })
    }
}
