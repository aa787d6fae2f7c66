/*
 * One-off signal, outside UI state, to open the named conversation.
 */
package tj.stud.gapzan.feature.notification.presentation.viewmodel

sealed interface NotificationsEvent {
    data class OpenConversation(val conversationId: String) : NotificationsEvent
}
