/*
 * Loads the signed-in user's reports once, when the view model is created, and exposes them as a
 * StateFlow of MyReportsUiState. There is no reload method, so an error stays on screen until the
 * view model is created again.
 */
package tj.stud.gapzan.feature.moderation.presentation.viewmodel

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
import tj.stud.gapzan.feature.moderation.domain.repository.ModerationRepository

@HiltViewModel
class MyReportsViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val repository: ModerationRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MyReportsUiState())
    val uiState: StateFlow<MyReportsUiState> = _uiState.asStateFlow()

    /**
     * The signed-in user's reports load once, when the screen's view model is created.
     */
    init {
        viewModelScope.launch {
            // Success does not touch error. This is correct here because error starts null and
            // nothing else sets it before this single load.
            when (val r = repository.getMyReports()) {
                is AppResult.Success -> _uiState.update { it.copy(reports = r.data, isLoading = false) }
                is AppResult.Error -> _uiState.update {
                    // On failure, reports stays empty, so the screen gets an error message with no
                    // list.
                    it.copy(isLoading = false, error = errorFormatter.format(r.exception))
                }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
