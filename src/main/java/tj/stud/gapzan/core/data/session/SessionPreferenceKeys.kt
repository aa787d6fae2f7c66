/*
 * Defines the DataStore preference keys that hold session state: the user id, the logged-in flag,
 * the pending two-factor value, and the access and refresh tokens.
 */
package tj.stud.gapzan.core.data.session

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object SessionPreferenceKeys {
    val USER_ID = stringPreferencesKey("auth_user_id")
    val IS_LOGGED_IN = booleanPreferencesKey("auth_is_logged_in")
    val TWO_FACTOR_PENDING = stringPreferencesKey("auth_two_factor_pending")
    val ACCESS_TOKEN = stringPreferencesKey("auth_access_token")
    val REFRESH_TOKEN = stringPreferencesKey("auth_refresh_token")
}
