/*
 * Loads one university and its faculties for a detail screen, using the universityId navigation
 * argument, and exposes them as a state flow. A separate shared flow carries one-shot navigation
 * events. refresh() runs on construction and may be called again. It fetches the university and
 * then its faculties in sequence, then writes both results, clears loading and sets at most one
 * formatted error in a single update.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.university.domain.repository.UniversityRepository

@HiltViewModel
class UniversityDetailViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val repo: UniversityRepository
) : ViewModel() {

    /**
     * checkNotNull throws during construction if the argument is absent, so the ViewModel cannot
     * exist without an id.
     */
    private val universityId: String = checkNotNull(savedStateHandle["universityId"])

    private val _uiState = MutableStateFlow(UniversityDetailUiState())
    val uiState: StateFlow<UniversityDetailUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<UniversityDetailEvent>()
    val events: SharedFlow<UniversityDetailEvent> = _events.asSharedFlow()

    init { refresh() }

    /**
     * Overlapping calls are not cancelled, so whichever launch finishes last decides the state.
     */
    fun refresh() {
        viewModelScope.launch {
            // On a repeated refresh, the previous university and faculties remain visible until
            // the final update replaces them.
            _uiState.update { it.copy(isLoading = true) }
            val universityResult = repo.getUniversity(universityId)
            // A failed lookup becomes a null university, and its error is recorded in state.
            val university = (universityResult as? AppResult.Success)?.data

            // Faculties are fetched after the university, even if that lookup failed. A failure
            // yields an empty list and the error.
            val facultiesResult = repo.getFaculties(universityId)
            val faculties = (facultiesResult as? AppResult.Success)?.data ?: emptyList()
            // If both calls fail, only the university error is reported.
            val failure = (universityResult as? AppResult.Error) ?: (facultiesResult as? AppResult.Error)

            // One update writes all fields together, so collectors never see new faculties paired
            // with an old error or loading flag.
            _uiState.update {
                it.copy(
                    university = university,
                    faculties = faculties,
                    isLoading = false,
                    errorMessage = failure?.let { errorFormatter.format(it.exception) }
                )
            }
        }
    }

    /**
     * Returns the Job so a caller can await or cancel the emit. The emit suspends until current
     * collectors receive it, and the event is dropped if no one collects.
     */
    fun onAddFacultyClick(): Job {
        return viewModelScope.launch {
            _events.emit(UniversityDetailEvent.NavigateCreateFaculty(universityId))
        }
    }
}
