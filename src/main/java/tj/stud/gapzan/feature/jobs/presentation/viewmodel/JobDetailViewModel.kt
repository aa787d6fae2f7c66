/*
 * Loads one job for a detail screen and exposes the outcome as a state flow. The job id comes from
 * saved state, and the load starts once, in init, on viewModelScope. A Success result stores the
 * job, an Error stores formatted text, and any other result only clears the loading flag.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel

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
import tj.stud.gapzan.feature.jobs.domain.usecase.GetJobUseCase

class JobDetailViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val getJobUseCase: GetJobUseCase,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException here if there is no "jobId" entry, so construction
     * fails before any load starts.
     */
    private val jobId: String = checkNotNull(savedStateHandle["jobId"])

    private val _uiState = MutableStateFlow(JobDetailUiState())
    val uiState: StateFlow<JobDetailUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Every branch sets isLoading to false, so the loading state ends whatever the result
            // is.
            when (val result = getJobUseCase(jobId)) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, job = result.data) }
                is AppResult.Error -> _uiState.update {
                    // The formatter turns the exception into text the user can read before it is
                    // put into the state.
                    it.copy(isLoading = false, errorMessage = errorFormatter.format(result.exception))
                }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
