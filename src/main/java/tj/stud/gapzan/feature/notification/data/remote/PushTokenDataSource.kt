/*
 * Keeps one random token per install in private shared preferences and adds a token to the
 * signed-in user's document. saveToken merges it into array fields with arrayUnion, so repeated
 * saves add no duplicates and other user fields stay intact.
 */
package tj.stud.gapzan.feature.notification.data.remote

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.FieldValue
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.SetOptions

@Singleton
class PushTokenDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext,
    @ApplicationContext private val context: Context
) {

    companion object {
        const val COLLECTION_USERS = "users"
        const val FIELD_PUSH_TOKENS = "pushTokens"
        const val FIELD_FCM_TOKENS = "fcmTokens"
        private const val PREFS_NAME = "gapzan_push"
        private const val KEY_TOKEN = "device_push_token"
    }

    fun fetchOrCreateToken(): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        val existing = prefs.getString(KEY_TOKEN, null)
        // Later calls return this stored value until app data is cleared, so the token stays the
        // same across launches.
        if (existing != null) return existing
        val token = UUID.randomUUID().toString()
        // apply writes to disk in the background, but the in-memory preferences change at once, so
        // an immediate second call sees this token.
        prefs.edit().putString(KEY_TOKEN, token).apply()
        return token
    }

    suspend fun saveToken(token: String) {
        // Without a signed-in user, nothing is written.
        val uid = authUserContext.getCurrentUserId() ?: return
        firestore.collection(COLLECTION_USERS)
            .document(uid)
            // Храним токен под двумя ключами: pushTokens и fcmTokens.
            .set(
                mapOf(
                    FIELD_PUSH_TOKENS to FieldValue.arrayUnion(token),
                    FIELD_FCM_TOKENS to FieldValue.arrayUnion(token)
                ),
                SetOptions.merge()
            )
    }
}
