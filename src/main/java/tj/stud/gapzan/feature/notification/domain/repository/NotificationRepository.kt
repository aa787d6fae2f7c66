/*
 * Declares the data operations the notification use cases depend on; getCurrentUserId and
 * fetchFcmToken signal absence with null, while the others report their outcome through AppResult.
 */
package tj.stud.gapzan.feature.notification.domain.repository

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.notification.domain.model.AppNotification

interface NotificationRepository {
    fun getCurrentUserId(): String?
    suspend fun fetchFcmToken(): String?
    suspend fun registerFcmToken(token: String): AppResult<Unit>
    suspend fun getNotifications(): AppResult<List<AppNotification>>
    suspend fun markAsRead(notificationId: String): AppResult<Unit>
    suspend fun markAllAsRead(): AppResult<Unit>
}
