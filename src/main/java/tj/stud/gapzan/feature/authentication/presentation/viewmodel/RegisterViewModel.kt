/*
 * Keeps the registration form (e-mail, password, confirmation and display name) in a state flow
 * and submits it through RegisterUseCase. Each field handler stores the new value and drops the
 * form-wide error. onRegisterClick marks loading and sends a snapshot of the form. On success it
 * emits a one-off NavigateToEmailVerification on events; on error it shows a message from
 * toUserMessage. onLoginClick only emits NavigateBack.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel

import android.content.Context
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
import tj.stud.gapzan.feature.authentication.domain.usecase.RegisterUseCase
import tj.stud.gapzan.feature.authentication.presentation.util.toUserMessage

/**
 * Holds the registration form and sends it through [RegisterUseCase]; a new account goes on to
 * e-mail verification.
 */
@HiltViewModel
class RegisterViewModel @Inject constructor(
    private val registerUseCase: RegisterUseCase,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    private val _uiState = MutableStateFlow(RegisterUiState())
    val uiState: StateFlow<RegisterUiState> = _uiState.asStateFlow()

    /**
     * A MutableSharedFlow created with no arguments has no replay and no buffer. emit waits until
     * current collectors take the event. With no collector, emit returns at once and the event is
     * lost.
     */
    private val _events = MutableSharedFlow<RegisterEvent>()
    val events: SharedFlow<RegisterEvent> = _events.asSharedFlow()

    // Any edit clears the shown error.
    fun onEmailChange(value: String) {
        _uiState.update { it.copy(email = value, errorMessage = null) }
    }

    fun onPasswordChange(value: String) {
        _uiState.update { it.copy(password = value, errorMessage = null) }
    }

    fun onConfirmPasswordChange(value: String) {
        _uiState.update { it.copy(confirmPassword = value, errorMessage = null) }
    }

    fun onDisplayNameChange(value: String) {
        _uiState.update { it.copy(displayName = value, errorMessage = null) }
    }

    fun onRegisterClick() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            // The snapshot is taken after the loading update. Password and confirmation both go to
            // the use case, and this class does no match check of its own.
            val state = _uiState.value
            val result = registerUseCase(
                RegisterUseCase.Params(
                    email = state.email,
                    password = state.password,
                    confirmPassword = state.confirmPassword,
                    displayName = state.displayName,
                ),
            )
            when (result) {
                is AppResult.Success -> {
                    // Loading is cleared before navigation is requested, so the form is not left
                    // spinning if the user comes back to it.
                    _uiState.update { it.copy(isLoading = false) }
                    _events.emit(RegisterEvent.NavigateToEmailVerification)
                }

                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = result.exception.toUserMessage(context))
                    }
                }

                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun onLoginClick() {
        viewModelScope.launch {
            // emit suspends, so even this plain navigation request needs a coroutine.
            _events.emit(RegisterEvent.NavigateBack)
        }
    }
}
