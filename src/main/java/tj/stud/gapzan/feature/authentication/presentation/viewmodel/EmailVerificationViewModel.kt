/*
 * Drives the email verification screen. Each button press launches a coroutine in viewModelScope
 * that calls one use case and folds its AppResult into EmailVerificationUiState. Failures become
 * text through toUserMessage with the application context. A confirmed verification is announced
 * on the events flow rather than in the state. Both handlers set isLoading before the call and
 * clear it on every branch, including results that are neither Success nor Error.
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
import tj.stud.gapzan.feature.authentication.domain.usecase.RefreshCurrentUserUseCase
import tj.stud.gapzan.feature.authentication.domain.usecase.SendEmailVerificationUseCase
import tj.stud.gapzan.feature.authentication.presentation.util.toUserMessage

@HiltViewModel
class EmailVerificationViewModel @Inject constructor(
    private val sendEmailVerificationUseCase: SendEmailVerificationUseCase,
    private val refreshCurrentUserUseCase: RefreshCurrentUserUseCase,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    private val _uiState = MutableStateFlow(EmailVerificationUiState())
    val uiState: StateFlow<EmailVerificationUiState> = _uiState.asStateFlow()

    /**
     * With the default of no replay and no buffer, an event emitted while no collector is active
     * is dropped rather than delivered later.
     */
    private val _events = MutableSharedFlow<EmailVerificationEvent>()
    val events: SharedFlow<EmailVerificationEvent> = _events.asSharedFlow()

    fun onResendClick() {
        viewModelScope.launch {
            // Clears any earlier error before sending; an earlier infoMessage is left as it is.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            when (val result = sendEmailVerificationUseCase()) {
                is AppResult.Success -> {
                    _uiState.update {
                        it.copy(isLoading = false, infoMessage = "Sent")
                    }
                }

                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = result.exception.toUserMessage(context))
                    }
                }

                else -> {
                    _uiState.update { it.copy(isLoading = false) }
                }
            }
        }
    }

    fun onContinueClick() {
        viewModelScope.launch {
            // Unlike onResendClick, this keeps any earlier errorMessage until a result replaces
            // it. A success with a verified email leaves that old error set.
            _uiState.update { it.copy(isLoading = true) }
            when (val result = refreshCurrentUserUseCase()) {
                is AppResult.Success -> {
                    // A verified user leaves the screen through the event, while an unverified one
                    // gets an error text and stays.
                    if (result.data.emailVerified) {
                        _uiState.update { it.copy(isLoading = false) }
                        _events.emit(EmailVerificationEvent.Authenticated)
                    } else {
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = "Email not verified yet",
                            )
                        }
                    }
                }

                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = result.exception.toUserMessage(context))
                    }
                }

                else -> {
                    _uiState.update { it.copy(isLoading = false) }
                }
            }
        }
    }
}
