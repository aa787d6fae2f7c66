/*
 * Drives the login screen: field edits and button clicks update one immutable LoginUiState held in
 * a StateFlow, while one-off outcomes such as navigation go out as LoginEvent values on a
 * SharedFlow. A sign-in click sets loading, passes the current email and password to
 * SignInUseCase, then clears loading. On success it emits Authenticated, and on an error result it
 * sends the exception to handleError. handleError turns an unverified email into a navigation
 * event, validation failures into per-field messages, and any other error into a screen-wide
 * message built with the application context.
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
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.AuthErrorCode
import tj.stud.gapzan.feature.authentication.domain.usecase.SignInUseCase
import tj.stud.gapzan.feature.authentication.presentation.util.toUserMessage

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val signInUseCase: SignInUseCase,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /**
     * Single source of truth for the screen; every change goes through update, so each edit copies
     * the prior state atomically.
     */
    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    /**
     * No replay is set, so each event reaches only the collectors active when it is emitted.
     */
    private val _events = MutableSharedFlow<LoginEvent>()
    val events: SharedFlow<LoginEvent> = _events.asSharedFlow()

    /**
     * Editing a field drops its own error and the general message, so an old failure is not shown
     * against new input.
     */
    fun onEmailChange(value: String) {
        _uiState.update {
            it.copy(
                email = value,
                emailError = null,
                errorMessage = null,
            )
        }
    }

    fun onPasswordChange(value: String) {
        _uiState.update {
            it.copy(
                password = value,
                passwordError = null,
                errorMessage = null,
            )
        }
    }

    fun onSignInClick() {
        viewModelScope.launch {
            // Loading is set first, and the credentials are read from state afterwards, so they
            // are whatever the last field edits stored.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }

            val result = signInUseCase(
                SignInUseCase.Params(
                    email = _uiState.value.email,
                    password = _uiState.value.password,
                ),
            )

            // A result that is neither Success nor Error only clears loading.
            when (result) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isLoading = false) }
                    _events.emit(LoginEvent.Authenticated)
                }

                is AppResult.Error -> {
                    // Loading is cleared before handleError, so the Validation branch does not
                    // need to reset it.
                    _uiState.update { it.copy(isLoading = false) }
                    handleError(result.exception)
                }

                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    private suspend fun handleError(exception: AppException) {
        when (exception) {
            is AppException.Auth -> {
                when (exception.code) {
                    // An unverified email shows no error text; the screen is sent to verification
                    // instead.
                    AuthErrorCode.EMAIL_NOT_VERIFIED -> {
                        _events.emit(LoginEvent.NavigateToEmailVerification)
                    }
                    else -> {
                        _uiState.update {
                            it.copy(isLoading = false, errorMessage = exception.toUserMessage(context))
                        }
                    }
                }
            }
            is AppException.Validation -> {
                // Only the field named by the exception gets a message: a field of "password" sets
                // passwordError and leaves emailError as it was.
                _uiState.update {
                    it.copy(
                        emailError = if (exception.field == "email") exception.toUserMessage(context) else it.emailError,
                        passwordError = if (exception.field == "password") exception.toUserMessage(context) else it.passwordError,
                    )
                }
            }
            else -> {
                _uiState.update {
                    it.copy(isLoading = false, errorMessage = exception.toUserMessage(context))
                }
            }
        }
    }

    fun onRegisterClick() {
        viewModelScope.launch {
            _events.emit(LoginEvent.NavigateToRegister)
        }
    }

    fun onForgotPasswordClick() {
        viewModelScope.launch {
            _events.emit(LoginEvent.NavigateToForgotPassword)
        }
    }
}
