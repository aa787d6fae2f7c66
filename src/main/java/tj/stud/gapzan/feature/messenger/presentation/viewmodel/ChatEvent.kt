/*
 * Closed set of chat events: open a conversation by its id, or report that a conversation was
 * deleted.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel

sealed interface ChatEvent {
    data class NavigateToConversation(val conversationId: String) : ChatEvent
    data object ConversationDeleted : ChatEvent
}
