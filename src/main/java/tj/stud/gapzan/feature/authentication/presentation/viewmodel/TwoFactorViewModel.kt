/*
 * Drives the two-factor code screen. Typed input goes through onCodeChange, and onVerifyClick then
 * resolves a user id from the navigation arguments or the current session. It passes that id and
 * the held code to the verification use case. Progress and error text live in uiState, and a
 * successful check is announced through events.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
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
import tj.stud.gapzan.feature.authentication.domain.repository.AuthRepository
import tj.stud.gapzan.feature.authentication.domain.usecase.VerifyTwoFactorUseCase
import tj.stud.gapzan.feature.authentication.presentation.util.toUserMessage

@HiltViewModel
class TwoFactorViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val verifyTwoFactorUseCase: VerifyTwoFactorUseCase,
    private val authRepository: AuthRepository,
    @ApplicationContext private val context: Context
) : ViewModel() {

    /**
     * Read from the navigation arguments. A missing key becomes an empty string, which
     * onVerifyClick treats as absent and replaces with the signed-in user's id.
     */
    private val userId: String = savedStateHandle["userId"] ?: ""
    /**
     * Exposed unchanged and is empty when the email argument is missing.
     */
    val userEmail: String = savedStateHandle["email"] ?: ""

    private val _uiState = MutableStateFlow(TwoFactorUiState())
    val uiState: StateFlow<TwoFactorUiState> = _uiState.asStateFlow()

    /**
     * With no replay and no buffer, emit suspends until collectors take the event. An event
     * emitted while nothing collects is lost, so the screen must already be collecting when
     * verification finishes.
     */
    private val _events = MutableSharedFlow<TwoFactorEvent>()
    val events: SharedFlow<TwoFactorEvent> = _events.asSharedFlow()

    fun onCodeChange(value: String) {
        // Input longer than six characters is dropped whole, so the previous code stays. For
        // example, pasting "1234567" over "123" keeps "123". Any accepted edit clears the last
        // error.
        if (value.length <= 6) {
            _uiState.update { it.copy(code = value, error = null) }
        }
    }

    fun onVerifyClick() {
        viewModelScope.launch {
            // Clears the old error before the suspending calls, so the screen shows only the
            // outcome of this attempt.
            _uiState.update { it.copy(isLoading = true, error = null) }

            // Fall back to the currently signed-in user when no userId was passed.
            val resolvedUserId = userId.ifBlank {
                authRepository.getCurrentUserId() ?: ""
            }
            // Neither source gave an id, so the use case is never called and loading is switched
            // off here.
            if (resolvedUserId.isBlank()) {
                _uiState.update { it.copy(isLoading = false, error = "Session expired") }
                return@launch
            }

            val result = verifyTwoFactorUseCase(
                VerifyTwoFactorUseCase.Params(
                    userId = resolvedUserId,
                    code = _uiState.value.code
                )
            )

            when (result) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isLoading = false) }
                    _events.emit(TwoFactorEvent.Authenticated)
                }
                is AppResult.Error -> {
                    _uiState.update { it.copy(isLoading = false, error = result.exception.toUserMessage(context)) }
                }
                else -> {
                    // Any other result only ends loading and leaves the error null.
                    _uiState.update { it.copy(isLoading = false) }
                }
            }
        }
    }
}
