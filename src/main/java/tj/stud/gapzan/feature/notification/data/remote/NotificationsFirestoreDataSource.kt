/*
 * Reads and updates notification documents in the notifications collection. Listing limits the
 * query to the signed-in user's id and maps each document through NotificationMapper. Marking as
 * read sets the read field on one document by id, or on every unread document found for the given
 * user.
 */
package tj.stud.gapzan.feature.notification.data.remote

import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.data.firestore.GapZanFirestore
import tj.stud.gapzan.core.data.firestore.Query
import tj.stud.gapzan.feature.notification.data.mapper.NotificationMapper
import tj.stud.gapzan.feature.notification.domain.model.AppNotification

@Singleton
class NotificationsFirestoreDataSource @Inject constructor(
    private val firestore: GapZanFirestore,
    private val authUserContext: AuthUserContext
) {

    companion object {
        const val COLLECTION_NOTIFICATIONS = "notifications"
    }

    suspend fun getNotifications(): List<AppNotification> {
        // With no signed-in user, no query runs and the list is empty.
        val uid = authUserContext.getCurrentUserId() ?: return emptyList()
        val snapshot = firestore.collection(COLLECTION_NOTIFICATIONS)
            .whereEqualTo(NotificationMapper.FIELD_USER_ID, uid)
            .orderBy(NotificationMapper.FIELD_CREATED_AT, Query.Direction.DESCENDING)
            .limit(50L)
            .get()
        return snapshot.documents.map { NotificationMapper.fromDocument(it) }
    }

    suspend fun markAsRead(notificationId: String) {
        firestore.collection(COLLECTION_NOTIFICATIONS)
            .document(notificationId)
            .update(NotificationMapper.FIELD_READ, true)
    }

    suspend fun markAllAsRead(userId: String) {
        val snapshot = firestore.collection(COLLECTION_NOTIFICATIONS)
            .whereEqualTo(NotificationMapper.FIELD_USER_ID, userId)
            .whereEqualTo(NotificationMapper.FIELD_READ, false)
            .get()
        // Each matched document gets its own update, so N unread notifications cost one query plus
        // N writes.
        snapshot.documents.forEach { doc ->
            firestore.collection(COLLECTION_NOTIFICATIONS)
                .document(doc.id)
                .update(NotificationMapper.FIELD_READ, true)
        }
    }
}
