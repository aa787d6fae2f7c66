/*
 * One notification as the domain layer holds it; only conversationId may be null.
 */
package tj.stud.gapzan.feature.notification.domain.model

data class AppNotification(
    val id: String,
    val userId: String,
    val title: String,
    val body: String,
    val type: String,
    val conversationId: String?,
    val read: Boolean,
    val createdAt: Long,
)
