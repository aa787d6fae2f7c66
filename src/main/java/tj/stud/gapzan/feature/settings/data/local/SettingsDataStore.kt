/*
 * Keeps the app settings in a Preferences DataStore and exposes them as a stream. The settings
 * flow maps each stored snapshot to an AppSettings and fills in defaults for any key that is
 * absent. save writes all four values in a single edit. Both paths use the companion's keys, so a
 * key's name and value type must stay the same on read and write.
 */
package tj.stud.gapzan.feature.settings.data.local

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import tj.stud.gapzan.core.ui.theme.GapZanThemeMode
import tj.stud.gapzan.feature.settings.domain.model.AppSettings

@Singleton
class SettingsDataStore @Inject constructor(
    private val dataStore: DataStore<Preferences>,
) {
    val settings: Flow<AppSettings> = dataStore.data.map { prefs ->
        val mode = prefs[KEY_THEME]
            ?.let { runCatching { GapZanThemeMode.valueOf(it) }.getOrNull() }
            ?: GapZanThemeMode.SYSTEM

        AppSettings(
            themeMode = mode,
            languageCode = prefs[KEY_LANGUAGE] ?: "en",
            profilePublic = prefs[KEY_PROFILE_PUBLIC] ?: true,
            showEmailOnProfile = prefs[KEY_SHOW_EMAIL] ?: false,
        )
    }

    suspend fun save(settings: AppSettings) {
        // All four keys are written in one edit transaction, so a reader sees either the old set
        // or the new set, not a mix.
        dataStore.edit { prefs ->
            prefs[KEY_THEME] = settings.themeMode.name
            prefs[KEY_LANGUAGE] = settings.languageCode
            prefs[KEY_PROFILE_PUBLIC] = settings.profilePublic
            prefs[KEY_SHOW_EMAIL] = settings.showEmailOnProfile
        }
    }

    companion object {
        private val KEY_THEME = stringPreferencesKey("settings_theme")
        private val KEY_LANGUAGE = stringPreferencesKey("settings_language")
        private val KEY_PROFILE_PUBLIC = booleanPreferencesKey("settings_profile_public")
        private val KEY_SHOW_EMAIL = booleanPreferencesKey("settings_show_email")
    }
}
