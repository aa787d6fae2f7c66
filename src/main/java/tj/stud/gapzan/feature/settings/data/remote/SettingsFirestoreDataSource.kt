/*
 * Writes a user's two privacy flags to the users document with the id userId, nested under
 * privacy. It also sets updatedAt to the device clock in epoch milliseconds.
 */
package tj.stud.gapzan.feature.settings.data.remote

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.SetOptions
import tj.stud.gapzan.feature.settings.domain.model.AppSettings

@Singleton
class SettingsFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
) {
    suspend fun updatePrivacy(userId: String, settings: AppSettings) {
        firestore.collection("users").document(userId)
            .set(
                mapOf(
                    "privacy" to mapOf(
                        "profilePublic" to settings.profilePublic,
                        "showEmailOnProfile" to settings.showEmailOnProfile,
                    ),
                    "updatedAt" to System.currentTimeMillis(),
                ),
                SetOptions.merge(),
            )
    }
}
