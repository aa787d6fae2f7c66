/*
 * Holds the security screen's state and runs its three requests through use cases, each in its own
 * viewModelScope coroutine. The overview is fetched once, when the view model is created. The
 * two-factor toggle and the session revoke each write first and then patch the cached overview
 * instead of fetching it again. Each outcome goes through _uiState.update, and errorFormatter
 * turns failures into the text stored in errorMessage. Calls may overlap, and each one applies its
 * own result when it finishes.
 */
package tj.stud.gapzan.feature.security.presentation.viewmodel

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
import tj.stud.gapzan.feature.security.domain.usecase.GetSecurityOverviewUseCase
import tj.stud.gapzan.feature.security.domain.usecase.RevokeSessionUseCase
import tj.stud.gapzan.feature.security.domain.usecase.SetTwoFactorEnabledUseCase

@HiltViewModel
class SecurityViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val getSecurityOverviewUseCase: GetSecurityOverviewUseCase,
    private val setTwoFactorEnabledUseCase: SetTwoFactorEnabledUseCase,
    private val revokeSessionUseCase: RevokeSessionUseCase,
) : ViewModel() {

    /**
     * The only writable copy of the state. The screen sees it through the read-only uiState.
     */
    private val _uiState = MutableStateFlow(SecurityUiState())
    val uiState: StateFlow<SecurityUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // All three branches clear isLoading, so the spinner stops even for a Loading result.
            // A failure leaves overview null and sets only errorMessage.
            when (val result = getSecurityOverviewUseCase()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, overview = result.data) }
                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = errorFormatter.format(result.exception))
                }
                is AppResult.Loading -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * The shown flag changes only after the write succeeds; a failure keeps the old value and
     * sets the error message.
     */
    fun onTwoFactorToggle(enabled: Boolean) {
        viewModelScope.launch {
            // Loading needs no handling here, because the toggle shows no progress of its own.
            when (val result = setTwoFactorEnabledUseCase(enabled)) {
                is AppResult.Success -> _uiState.update {
                    // overview?.copy keeps a null overview null, so a toggle that succeeds before
                    // the first load has finished changes nothing on screen. Success also clears
                    // any earlier error.
                    it.copy(overview = it.overview?.copy(twoFactorEnabled = enabled), errorMessage = null)
                }
                is AppResult.Error -> _uiState.update { it.copy(errorMessage = errorFormatter.format(result.exception)) }
                is AppResult.Loading -> Unit
            }
        }
    }

    /**
     * A revoked session leaves the list once the delete succeeds.
     */
    fun revokeSession(sessionId: String) {
        viewModelScope.launch {
            when (val result = revokeSessionUseCase(sessionId)) {
                is AppResult.Success -> _uiState.update {
                    // filterNot drops every session with that id and keeps the rest in order. An
                    // id that is not in the list leaves the list as it was. As with the toggle, a
                    // null overview stays null.
                    it.copy(
                        overview = it.overview?.let { overview ->
                            overview.copy(sessions = overview.sessions.filterNot { session -> session.id == sessionId })
                        },
                        errorMessage = null,
                    )
                }
                is AppResult.Error -> _uiState.update { it.copy(errorMessage = errorFormatter.format(result.exception)) }
                is AppResult.Loading -> Unit
            }
        }
    }
}
