/*
 * One-shot outcomes of opening a chat: navigate to a conversation, or failure.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel

sealed interface OpenChatEvent {
    data class NavigateToChat(val conversationId: String) : OpenChatEvent
    data object Failed : OpenChatEvent
}
