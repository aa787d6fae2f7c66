/*
 * Holds the moderation queue screen's state in one StateFlow and fills it from the repository's
 * pending queue. loadQueue runs once from init and can be called again to refresh. Each load
 * writes either the items or a formatted error, and every branch ends with isLoading false.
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

/**
 * Hilt creates this view model with its formatter and repository injected.
 */
@HiltViewModel
class ModerationQueueViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val repository: ModerationRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ModerationQueueUiState())
    val uiState: StateFlow<ModerationQueueUiState> = _uiState.asStateFlow()

    init { loadQueue() }

    /**
     * A silent load keeps the current list on screen instead of showing the spinner, as when the
     * queue is refreshed after an item was resolved.
     */
    fun loadQueue(silent: Boolean = false) {
        viewModelScope.launch {
            // A silent load also leaves any earlier error in place; only a later success clears
            // it.
            if (!silent) _uiState.update { it.copy(isLoading = true, error = null) }
            // Any AppResult other than Success or Error only stops loading and keeps the items
            // already shown.
            when (val r = repository.getPendingQueue()) {
                is AppResult.Success -> _uiState.update { it.copy(items = r.data, isLoading = false, error = null) }
                is AppResult.Error -> _uiState.update {
                    // The item list is not cleared on failure, so items from an earlier load stay
                    // visible beside the error.
                    it.copy(isLoading = false, error = errorFormatter.format(r.exception))
                }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
