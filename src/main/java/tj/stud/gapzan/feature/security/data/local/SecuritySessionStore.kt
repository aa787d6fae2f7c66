/*
 * Keeps one random session ID in a Preferences DataStore so every call, and every later launch,
 * gets the same value. A new UUID is made and saved only when none is stored yet.
 */
package tj.stud.gapzan.feature.security.data.local

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

@Singleton
class SecuritySessionStore @Inject constructor(
    private val dataStore: DataStore<Preferences>
) {
    suspend fun getOrCreateSessionId(): String {
        // first() takes one snapshot of the stored preferences and stops collecting, so this is a
        // single read rather than an ongoing observation.
        val existing = dataStore.data.map { it[KEY_SESSION_ID] }.first()
        if (existing != null) return existing
        val newId = UUID.randomUUID().toString()
        dataStore.edit { it[KEY_SESSION_ID] = newId }
        return newId
    }

    companion object {
        private val KEY_SESSION_ID = stringPreferencesKey("security_session_id")
    }
}
