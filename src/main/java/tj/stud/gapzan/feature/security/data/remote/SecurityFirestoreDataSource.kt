/*
 * Reads and writes a user's security data in Firestore under users/{userId}: a twoFactorEnabled
 * flag, a trustedDevices list and a sessions subcollection keyed by session ID. Writes use merge,
 * so other fields already on those documents stay in place. Session reads turn each document into
 * a UserSession, fill missing fields with defaults, and mark the one matching the caller's current
 * ID. The class holds no state between calls.
 */
package tj.stud.gapzan.feature.security.data.remote

import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.SetOptions
import tj.stud.gapzan.feature.security.domain.model.UserSession

@Singleton
class SecurityFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore
) {
    /**
     * A null from getBoolean, such as when the field is absent, is read as false.
     */
    suspend fun isTwoFactorEnabled(userId: String): Boolean {
        return firestore.collection("users").document(userId)
            .get()
            .getBoolean("twoFactorEnabled") ?: false
    }

    suspend fun setTwoFactorEnabled(userId: String, enabled: Boolean) {
        firestore.collection("users").document(userId)
            .set(
                mapOf(
                    "twoFactorEnabled" to enabled,
                    "updatedAt" to System.currentTimeMillis()
                ),
                SetOptions.merge()
            )
    }

    suspend fun getSessions(userId: String, currentSessionId: String): List<UserSession> {
        val snap = firestore.collection("users").document(userId)
            .collection("sessions")
            .get()
        // Sessions are listed newest first, and those without lastActiveAt default to 0 and sink
        // to the end, e.g. 200, missing, 100 orders as 200, 100, 0.
        return snap.documents.map { doc ->
            UserSession(
                id = doc.id,
                deviceName = doc.getString("deviceName") ?: "Unknown",
                platform = doc.getString("platform") ?: "Android",
                lastActiveAt = doc.getLong("lastActiveAt") ?: 0L,
                isCurrent = doc.id == currentSessionId,
                trusted = doc.getBoolean("trusted") ?: false
            )
        }.sortedByDescending { it.lastActiveAt }
    }

    suspend fun getTrustedDevices(userId: String): List<String> {
        val value: Any? = firestore.collection("users").document(userId)
            .get()
            .get("trustedDevices")
        // Keep only string entries; anything else in the stored list is ignored
        return (value as? List<*>)?.mapNotNull { it as? String }.orEmpty()
    }

    suspend fun upsertSession(userId: String, sessionId: String, deviceName: String, platform: String) {
        firestore.collection("users").document(userId)
            .collection("sessions")
            .document(sessionId)
            .set(
                mapOf(
                    "deviceName" to deviceName,
                    "platform" to platform,
                    "lastActiveAt" to System.currentTimeMillis(),
                    "trusted" to true
                ),
                SetOptions.merge()
            )
    }

    suspend fun revokeSession(userId: String, sessionId: String) {
        firestore.collection("users").document(userId)
            .collection("sessions")
            .document(sessionId)
            .delete()
    }

    fun newSessionId(): String = UUID.randomUUID().toString()
}
