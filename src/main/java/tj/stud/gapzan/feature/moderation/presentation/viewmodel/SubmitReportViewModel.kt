/*
 * Drives a report form for one target: the target type and id come from navigation arguments once
 * at construction, the change handlers edit reason and description, and submit sends the form to
 * the moderation repository. All form state lives in one SubmitReportUiState in a StateFlow. Each
 * change replaces it with a copy, so observers see whole snapshots and can react to the submitted
 * and error fields.
 */
package tj.stud.gapzan.feature.moderation.presentation.viewmodel

import androidx.lifecycle.SavedStateHandle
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
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.moderation.domain.model.ReportReason
import tj.stud.gapzan.feature.moderation.domain.model.ReportTargetType
import tj.stud.gapzan.feature.moderation.domain.model.SubmitReportRequest
import tj.stud.gapzan.feature.moderation.domain.repository.ModerationRepository

@HiltViewModel
class SubmitReportViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val errorFormatter: UserFacingErrorFormatter,
    private val repository: ModerationRepository
) : ViewModel() {

    /**
     * A missing argument becomes an empty string, so neither the type parsing nor targetId ever
     * receives null.
     */
    private val typeArg: String = savedStateHandle.get<String>("targetType") ?: ""
    private val targetId: String = savedStateHandle.get<String>("targetId") ?: ""

    private val _uiState = MutableStateFlow(SubmitReportUiState(
        targetType = ReportTargetType.fromFirestore(typeArg),
        targetId = targetId
    ))
    val uiState: StateFlow<SubmitReportUiState> = _uiState.asStateFlow()

    fun onReasonChange(reason: ReportReason) {
        _uiState.update { it.copy(reason = reason) }
    }

    fun onDescriptionChange(text: String) {
        _uiState.update { it.copy(description = text) }
    }

    fun submit() {
        val state = _uiState.value
        // Repeat taps are ignored while a request is in flight. The request is built from this
        // snapshot, so edits made after the call are not sent.
        if (state.isSubmitting) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSubmitting = true, error = null) }
            val req = SubmitReportRequest(state.targetType, state.targetId, state.reason, state.description)
            // On success the form is marked submitted. On error the formatted message is shown, or
            // "Failed" when the formatter returns null. Any other result only clears the busy
            // flag.
            when (val r = repository.submitReport(req)) {
                is AppResult.Success -> _uiState.update { it.copy(isSubmitting = false, submitted = true) }
                is AppResult.Error -> _uiState.update { it.copy(isSubmitting = false, error = errorFormatter.format(r.exception) ?: "Failed") }
                else -> _uiState.update { it.copy(isSubmitting = false) }
            }
        }
    }
}
