/*
 * Drives the admin dashboard screen through one StateFlow of AdminDashboardUiState. On creation it
 * resolves the caller's platform role and gates access on it. Only allowed roles log the screen
 * view and then load the dashboard. refresh() can run again later, raising isLoading before each
 * fetch.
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
import tj.stud.gapzan.core.domain.model.PlatformRole
import tj.stud.gapzan.core.domain.usecase.GetCurrentPlatformRoleUseCase
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.adminpanel.domain.repository.AdminRepository

@HiltViewModel
class AdminDashboardViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val getCurrentPlatformRoleUseCase: GetCurrentPlatformRoleUseCase,
    private val adminRepository: AdminRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(AdminDashboardUiState())
    val uiState: StateFlow<AdminDashboardUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // A failed or any other non-success role result falls back to USER, so a lookup error
            // counts as no admin access rather than granting it.
            val role = when (val r = getCurrentPlatformRoleUseCase()) {
                is AppResult.Success -> r.data
                else -> PlatformRole.USER
            }
            val denied = !role.canAccessAdminPanel()
            _uiState.update { it.copy(role = role, denied = denied) }
            // Denied users end loading here without logging the view or fetching data, so
            // dashboard stays null.
            if (denied) {
                _uiState.update { it.copy(isLoading = false) }
                return@launch
            }
            adminRepository.logAdminScreenView("dashboard")
            refresh()
        }
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // On error the previous dashboard is kept and only error is set, while a success also
            // clears any earlier error.
            when (val r = adminRepository.getDashboard()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, dashboard = r.data, error = null) }
                is AppResult.Error -> _uiState.update { it.copy(isLoading = false, error = errorFormatter.format(r.exception)) }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
