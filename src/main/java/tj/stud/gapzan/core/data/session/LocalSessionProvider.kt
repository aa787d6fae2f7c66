package tj.stud.gapzan.core.data.session

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import java.util.concurrent.atomic.AtomicReference
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider

/**
 * Provides session-related data from DataStore
 *
 * This is the data-layer implementation of CurrentUserIdProvider
 * It handles session persistence and caching
 *
 * Maintains an in-memory cache of user ID and access token for synchronous access
 */
@Singleton
class LocalSessionProvider
    @Inject
    constructor(
        private val dataStore: DataStore<Preferences>,
    ) : CurrentUserIdProvider {
        // Cache for synchronous access
        // AtomicReference ensures thread-safety
        internal val cachedUserId = AtomicReference<String?>(null)
        internal val cachedAccessToken = AtomicReference<String?>(null)

        // Flow for whether user is logged in
        val isLoggedIn: Flow<Boolean> =
            dataStore.data.map { preferences ->
                preferences[SessionPreferenceKeys.IS_LOGGED_IN] ?: false
            }

        // Flow for the user ID awaiting two-factor verification
        // Convert from DataStore to reactive stream
        val twoFactorPendingUserId: Flow<String?> = dataStore.data.map { it[SessionPreferenceKeys.TWO_FACTOR_PENDING] }

        // Returns the cached access token synchronously
        val accessToken: String? get() = cachedAccessToken.get()

        // Loads the stored access token into the cache
        suspend fun warmAccessTokenCache() {
            // This is null unless both tokens are non-blank, so a stored access token without a
            // refresh token clears the cache.
            val tokens = getAuthTokens()
            cachedAccessToken.set(tokens?.accessToken)
        }

        // Flow for current user ID
        // Convert from DataStore to reactive stream, updating the cache on each value
        fun observeCurrentUserId(): Flow<String?> =
            dataStore.data.map { preferences ->
                val userId = preferences[SessionPreferenceKeys.USER_ID]
                // The cache is filled only while this flow is collected, so getCurrentUserId()
                // returns null until a collector runs or saveSession() is called.
                cachedUserId.set(userId)
                userId
            }

        // Implementation of CurrentUserIdProvider interface
        // Returns synchronously from cache
        override fun getCurrentUserId(): String? = cachedUserId.get()

        // Save session to DataStore
        suspend fun saveSession(
            userId: String,
            accessToken: String? = null,
            refreshToken: String? = null,
        ) {
            dataStore.edit { preferences ->
                preferences[SessionPreferenceKeys.USER_ID] = userId
                preferences[SessionPreferenceKeys.IS_LOGGED_IN] = true
                // Completing a session ends any pending two-factor state.
                preferences.remove(SessionPreferenceKeys.TWO_FACTOR_PENDING)

                // A null argument keeps the previously stored token, and only a new one replaces
                // the cached value.
                accessToken?.let {
                    preferences[SessionPreferenceKeys.ACCESS_TOKEN] = it
                    cachedAccessToken.set(it)
                }
                refreshToken?.let { preferences[SessionPreferenceKeys.REFRESH_TOKEN] = it }
            }
            // Update cache
            cachedUserId.set(userId)
        }

        suspend fun saveAuthTokens(
            accessToken: String,
            refreshToken: String,
        ) {
            dataStore.edit { preferences ->
                preferences[SessionPreferenceKeys.ACCESS_TOKEN] = accessToken
                preferences[SessionPreferenceKeys.REFRESH_TOKEN] = refreshToken
            }
            // This runs only after the write succeeds, so if edit() throws, the cache keeps the
            // old token.
            cachedAccessToken.set(accessToken)
        }

        suspend fun getAuthTokens(): AuthTokens? {
            // Both keys are read from one snapshot, so the pair is consistent.
            val prefs = dataStore.data.first()
            val access = prefs[SessionPreferenceKeys.ACCESS_TOKEN]
            val refresh = prefs[SessionPreferenceKeys.REFRESH_TOKEN]

            // Blank strings count as missing, so a half-stored pair reads as no tokens.
            return if (!access.isNullOrBlank() && !refresh.isNullOrBlank()) {
                AuthTokens(accessToken = access, refreshToken = refresh)
            } else {
                null
            }
        }

        // Marks the user ID as pending two-factor verification
        suspend fun setTwoFactorPending(userId: String) {
            // This only records the pending ID. It leaves IS_LOGGED_IN, USER_ID and the caches
            // unchanged.
            dataStore.edit { preferences ->
                preferences[SessionPreferenceKeys.TWO_FACTOR_PENDING] = userId
            }
        }

        // Clear session on logout
        // Removes from DataStore and cache
        suspend fun clearSession() {
            dataStore.edit { preferences ->
                preferences.remove(SessionPreferenceKeys.USER_ID)
                // This is stored as false rather than removed, and isLoggedIn reads a missing key
                // as false too.
                preferences[SessionPreferenceKeys.IS_LOGGED_IN] = false

                preferences.remove(SessionPreferenceKeys.TWO_FACTOR_PENDING)
                preferences.remove(SessionPreferenceKeys.ACCESS_TOKEN)
                preferences.remove(SessionPreferenceKeys.REFRESH_TOKEN)
            }
            // Clear cache
            cachedUserId.set(null)
            cachedAccessToken.set(null)
        }
    }
