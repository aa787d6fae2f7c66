/*
 * Closed set of events where OpenNotifications carries no data and OpenChat carries a conversation
 * id.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel

sealed interface ConversationsEvent {
    data object OpenNotifications : ConversationsEvent
    data class OpenChat(val conversationId: String) : ConversationsEvent
}
