/*
 * Stores the signed-in user's notifications in the local database through NotificationDao and
 * converts rows with the two private mappers. Reads and the single-item update use the current
 * session user, returning empty or doing nothing when there is none, while markAllAsRead takes the
 * user id from its caller. Read state changes by re-inserting a copy with read set, which relies
 * on insert replacing a row with the same id.
 */
package tj.stud.gapzan.feature.notification.data.local

import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.local.dao.NotificationDao
import tj.stud.gapzan.core.data.local.entity.NotificationEntity
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.feature.notification.domain.model.AppNotification

@Singleton
class NotificationsLocalDataSource @Inject constructor(
    private val notificationDao: NotificationDao,
    private val session: LocalSessionProvider,
) {
    suspend fun getNotifications(): List<AppNotification> {
        val userId = session.getCurrentUserId() ?: return emptyList()
        return notificationDao.getForUser(userId, 100).map { it.toDomain() }
    }

    suspend fun markAsRead(notificationId: String) {
        val userId = session.getCurrentUserId() ?: return
        // Only the first 500 rows returned are searched, so an unknown id or one outside them
        // leaves everything unchanged.
        val existing = notificationDao.getForUser(userId, 500).firstOrNull { it.id == notificationId } ?: return
        notificationDao.insert(existing.copy(read = true))
    }

    /**
     * Rows beyond the first 500 returned stay unread.
     */
    suspend fun markAllAsRead(userId: String) {
        // Re-insert each stored notification as a read copy
        val all = notificationDao.getForUser(userId, limit = 500)
        all.forEach { notificationDao.insert(it.copy(read = true)) }
    }

    /**
     * Stores each notification, replacing a stored row with the same id.
     */
    suspend fun saveNotifications(notifications: List<AppNotification>) {
        notifications.forEach { notificationDao.insert(it.toEntity()) }
    }

    private fun AppNotification.toEntity() = NotificationEntity(
        id = id,
        userId = userId,
        title = title,
        body = body,
        type = type,
        conversationId = conversationId,
        read = read,
        createdAt = createdAt,
    )

    private fun NotificationEntity.toDomain() = AppNotification(
        id = id,
        userId = userId,
        title = title,
        body = body,
        type = type,
        conversationId = conversationId,
        read = read,
        createdAt = createdAt,
    )
}
