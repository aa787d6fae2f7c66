/*
 * Holds the profile screen's state and its one-shot events. On creation, and again on retry, it
 * loads the current profile through the use case; on sign-out it calls the sign-out use case and
 * emits SignedOut once that succeeds. Each action runs in viewModelScope, first marking the state
 * busy and clearing the old error, then folding the AppResult into the state, with exceptions
 * turned into text by the formatter. Navigation goes out as events rather than state, so the
 * screen acts on it once instead of on every recomposition.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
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
import tj.stud.gapzan.feature.authentication.domain.usecase.SignOutUseCase
import tj.stud.gapzan.feature.userprofile.domain.usecase.GetCurrentProfileUseCase

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val getCurrentProfileUseCase: GetCurrentProfileUseCase,
    private val signOutUseCase: SignOutUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    /**
     * No replay or buffer: an event emitted while nothing collects is lost.
     */
    private val _events = MutableSharedFlow<ProfileEvent>()
    val events: SharedFlow<ProfileEvent> = _events.asSharedFlow()

    init {
        load()
    }

    /**
     * Retry starts the same load as init; calling it while a load runs starts a second coroutine,
     * and whichever finishes last decides the state.
     */
    fun retry() = load()

    fun onEditProfileClick() {
        viewModelScope.launch { _events.emit(ProfileEvent.NavigateToEdit) }
    }

    fun onSignOutClick() {
        viewModelScope.launch {
            // The old error is cleared up front, so a failed earlier load or sign-out does not
            // stay on screen while this attempt runs.
            _uiState.update { it.copy(isSigningOut = true, errorMessage = null) }
            when (val result = signOutUseCase()) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isSigningOut = false) }
                    // The busy flag is cleared before the event goes out, so whoever navigates on
                    // SignedOut leaves a settled state behind.
                    _events.emit(ProfileEvent.SignedOut)
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isSigningOut = false, errorMessage = errorFormatter.format(result.exception))
                }
                is AppResult.Loading -> _uiState.update { it.copy(isSigningOut = false) }
            }
        }
    }

    /**
     * A failed load keeps no stale profile, so the screen shows the error with retry.
     */
    private fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = getCurrentProfileUseCase()) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, profile = result.data) }
                is AppResult.Error -> _uiState.update {
                    // Only the error branch sets profile to null; the other branches leave an
                    // earlier profile as it was.
                    it.copy(isLoading = false, profile = null, errorMessage = errorFormatter.format(result.exception))
                }
                is AppResult.Loading -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
