/*
 * Loads admin statistics for the analytics screen and exposes them as a read-only StateFlow.
 * Construction logs a screen view and then starts the first fetch. Each refresh launches a
 * coroutine in viewModelScope that marks the state as loading, waits for the repository, and then
 * writes either the stats or a formatted error.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.viewmodel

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
import tj.stud.gapzan.feature.adminpanel.domain.repository.AdminRepository

@HiltViewModel
class AdminAnalyticsViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val adminRepository: AdminRepository,
) : ViewModel() {
    private val _uiState = MutableStateFlow(AdminAnalyticsUiState())
    val uiState: StateFlow<AdminAnalyticsUiState> = _uiState.asStateFlow()

    init {
        adminRepository.logAdminScreenView("analytics")
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Clearing the old error first means a retry after a failure hides the stale message
            // while loading.
            _uiState.update { it.copy(isLoading = true, error = null) }
            when (val result = adminRepository.getAdminStats()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(stats = result.data, isLoading = false)
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, error = errorFormatter.format(result.exception))
                }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
