/*
 * Holds one immutable snapshot of the chat screen, which the view model replaces through copy on
 * each change.
 */
package tj.stud.gapzan.feature.aiassistant.presentation.viewmodel

import tj.stud.gapzan.feature.aiassistant.domain.model.AiMessage
import tj.stud.gapzan.feature.aiassistant.domain.model.AiPromptMode

data class AiChatUiState(
    val messages: List<AiMessage> = emptyList(),
    val input: String = "",
    val mode: AiPromptMode = AiPromptMode.GENERAL,
    val isLoading: Boolean = true,
    val isSending: Boolean = false
)
