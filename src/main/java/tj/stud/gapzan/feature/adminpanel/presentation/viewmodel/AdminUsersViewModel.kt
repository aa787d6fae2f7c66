/*
 * Holds the admin users screen state in one StateFlow, logs a screen view and loads recent users
 * as soon as it is created. Role changes and block toggles call the repository, then patch only
 * the matching user in the local list on success instead of reloading. Any error becomes a
 * formatted message, and selectedUserId marks the user whose request is running until that request
 * ends.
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
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.adminpanel.domain.repository.AdminRepository

@HiltViewModel
class AdminUsersViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val adminRepository: AdminRepository,
) : ViewModel() {

    /**
     * Every change goes through update on this flow, and the UI only sees the read-only view
     * below.
     */
    private val _uiState = MutableStateFlow(AdminUsersUiState())
    val uiState: StateFlow<AdminUsersUiState> = _uiState.asStateFlow()

    init {
        // Runs once per ViewModel instance, before the first load starts.
        adminRepository.logAdminScreenView("users")
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Clearing the old error here stops a stale message from showing during a new load.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = adminRepository.getRecentUsers()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, users = result.data) }
                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = errorFormatter.format(result.exception))
                }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun setRole(userId: String, role: PlatformRole) {
        viewModelScope.launch {
            // Clears any earlier error and marks this user as busy until the call returns.
            _uiState.update { it.copy(selectedUserId = userId, errorMessage = null) }
            when (val result = adminRepository.updateUserRole(userId, role)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        selectedUserId = null,
                        users = it.users.map { user -> if (user.id == userId) user.copy(role = role) else user },
                    )
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(selectedUserId = null, errorMessage = errorFormatter.format(result.exception))
                }
                else -> _uiState.update { it.copy(selectedUserId = null) }
            }
        }
    }

    fun toggleBlock(userId: String, blocked: Boolean) {
        viewModelScope.launch {
            _uiState.update { it.copy(selectedUserId = userId, errorMessage = null) }
            // blocked is the user's current state, so true calls unblock and false calls block
            // with a null second argument.
            val result = if (blocked) adminRepository.unblockUser(userId) else adminRepository.blockUser(userId, null)
            when (result) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        selectedUserId = null,
                        users = it.users.map { user ->
                            if (user.id == userId) user.copy(accountStatus = if (blocked) "active" else "blocked") else user
                        },
                    )
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(selectedUserId = null, errorMessage = errorFormatter.format(result.exception))
                }
                else -> _uiState.update { it.copy(selectedUserId = null) }
            }
        }
    }
}
