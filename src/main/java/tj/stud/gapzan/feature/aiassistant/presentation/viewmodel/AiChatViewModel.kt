/*
 * Drives the assistant chat screen through one MutableStateFlow of AiChatUiState that callers can
 * only read. It loads stored history on creation, and send and clear call the repository in
 * viewModelScope, replacing the message list with what comes back.
 */
package tj.stud.gapzan.feature.aiassistant.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.aiassistant.domain.model.AiPromptMode
import tj.stud.gapzan.feature.aiassistant.domain.repository.AiAssistantRepository

@HiltViewModel
class AiChatViewModel @Inject constructor(
    private val repo: AiAssistantRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AiChatUiState())
    val uiState: StateFlow<AiChatUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // isLoading starts true and is set to false whatever the outcome, so a failed load
            // shows an empty list rather than a spinner.
            when (val r = repo.loadHistory()) {
                is AppResult.Success -> _uiState.update { it.copy(messages = r.data, isLoading = false) }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun onInputChange(v: String) = _uiState.update { it.copy(input = v) }
    fun onModeChange(mode: AiPromptMode) = _uiState.update { it.copy(mode = mode) }

    fun send() {
        val text = _uiState.value.input.trim()
        // Sending is skipped for whitespace-only input (for example, "  " trims to empty) and
        // while a previous send is still in progress.
        if (text.isBlank() || _uiState.value.isSending) return
        viewModelScope.launch {
            _uiState.update { it.copy(input = "", isSending = true) }
            val r = repo.sendMessage(text, _uiState.value.mode)
            _uiState.update {
                // On success the repository's list replaces messages entirely; on failure messages
                // stay as they were and only isSending is reset.
                when (r) {
                    is AppResult.Success -> it.copy(messages = r.data, isSending = false)
                    else -> it.copy(isSending = false)
                }
            }
        }
    }

    fun clear() {
        viewModelScope.launch {
            // The local list is emptied only when clearing succeeds.
            if (repo.clearHistory() is AppResult.Success) {
                _uiState.update { it.copy(messages = emptyList()) }
            }
        }
    }
}
