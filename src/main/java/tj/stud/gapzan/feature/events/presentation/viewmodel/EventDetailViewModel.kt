/*
 * Loads one event, by an id read from saved navigation state, as soon as the view model is
 * created, and lets the screen toggle the user's attendance for it. Both operations run in
 * viewModelScope and raise their own busy flag in a single EventDetailUiState flow. On success
 * they replace the event; on failure they store a formatted error message.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.events.domain.usecase.GetEventUseCase
import tj.stud.gapzan.feature.events.domain.usecase.ToggleEventAttendanceUseCase

class EventDetailViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val getEventUseCase: GetEventUseCase,
    private val toggleEventAttendanceUseCase: ToggleEventAttendanceUseCase,
) : ViewModel() {

    /**
     * Throws IllegalStateException at construction when the "eventId" argument is missing, so
     * every later call can rely on a non-null id.
     */
    private val eventId: String = checkNotNull(savedStateHandle["eventId"] as String?)
    private val _uiState = MutableStateFlow(EventDetailUiState())
    val uiState: StateFlow<EventDetailUiState> = _uiState.asStateFlow()

    init { load() }

    private fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Any result other than Success or Error only clears isLoading, keeping the previous
            // event and errorMessage unchanged.
            when (val result = getEventUseCase(eventId)) {
                is AppResult.Success -> _uiState.update { it.copy(event = result.data, isLoading = false) }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false, errorMessage = errorFormatter.format(result.exception)) }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Each call launches its own coroutine, so overlapping calls each set and clear isToggling,
     * and whichever finishes last writes the final event.
     */
    fun toggleAttendance() {
        viewModelScope.launch {
            _uiState.update { it.copy(isToggling = true) }
            when (val result = toggleEventAttendanceUseCase(eventId)) {
                is AppResult.Success -> _uiState.update { it.copy(event = result.data, isToggling = false) }
                is AppResult.Error -> _uiState.update { it.copy(isToggling = false, errorMessage = errorFormatter.format(result.exception)) }
                else -> _uiState.update { it.copy(isToggling = false) }
            }
        }
    }
}
