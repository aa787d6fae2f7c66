/*
 * Immutable conversations state; its defaults mean loading, with no conversations, no error and a
 * null currentUserId.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel

import tj.stud.gapzan.feature.messenger.domain.model.Conversation

data class ConversationsUiState(
    val conversations: List<Conversation> = emptyList(),
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val currentUserId: String? = null
)
