/*
 * Turns a notification document snapshot into an AppNotification. Its key constants are also used
 * by the data source for queries and updates, so changing a key affects both reads and writes.
 */
package tj.stud.gapzan.feature.notification.data.mapper

import tj.stud.gapzan.core.data.firestore.DocumentSnapshot
import tj.stud.gapzan.feature.notification.domain.model.AppNotification

object NotificationMapper {

    const val FIELD_USER_ID = "userId"
    const val FIELD_TITLE = "title"
    const val FIELD_BODY = "body"
    const val FIELD_TYPE = "type"
    const val FIELD_CONVERSATION_ID = "conversationId"
    const val FIELD_READ = "read"
    const val FIELD_CREATED_AT = "createdAt"

    /**
     * Missing fields fall back to an empty string, unread, or createdAt 0. Only conversationId
     * stays null when absent.
     */
    fun fromDocument(doc: DocumentSnapshot): AppNotification = AppNotification(
        id = doc.id,
        userId = doc.getString(FIELD_USER_ID) ?: "",
        title = doc.getString(FIELD_TITLE) ?: "",
        body = doc.getString(FIELD_BODY) ?: "",
        type = doc.getString(FIELD_TYPE) ?: "",
        conversationId = doc.getString(FIELD_CONVERSATION_ID),
        read = doc.getBoolean(FIELD_READ) ?: false,
        createdAt = doc.getLong(FIELD_CREATED_AT) ?: 0L
    )
}
