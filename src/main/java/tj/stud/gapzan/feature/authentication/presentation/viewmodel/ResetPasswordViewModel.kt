/*
 * Collects the reset code and the new password typed twice, and submits them through
 * ConfirmPasswordResetUseCase. Field handlers store the value and clear the error. onSubmit first
 * compares the two passwords locally, and only a match starts a request. The request sends the
 * token and the new password but not the confirmation. Success emits PasswordUpdated on events,
 * and failure shows a message from toUserMessage.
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
import tj.stud.gapzan.feature.authentication.R
import tj.stud.gapzan.feature.authentication.domain.usecase.ConfirmPasswordResetUseCase
import tj.stud.gapzan.feature.authentication.presentation.util.toUserMessage

/**
 * Sets a new password with the code from the reset e-mail.
 */
@HiltViewModel
class ResetPasswordViewModel @Inject constructor(
    private val confirmPasswordResetUseCase: ConfirmPasswordResetUseCase,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ResetPasswordUiState())
    val uiState: StateFlow<ResetPasswordUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<ResetPasswordEvent>()
    val events: SharedFlow<ResetPasswordEvent> = _events.asSharedFlow()

    fun onTokenChange(value: String) {
        _uiState.update { it.copy(token = value, errorMessage = null) }
    }

    fun onNewPasswordChange(value: String) {
        _uiState.update { it.copy(newPassword = value, errorMessage = null) }
    }

    fun onConfirmPasswordChange(value: String) {
        _uiState.update { it.copy(confirmPassword = value, errorMessage = null) }
    }

    fun onSubmit() {
        // The snapshot is taken before the coroutine starts. The request uses these values even if
        // the fields change while it is loading.
        val state = _uiState.value
        // The two passwords must match before anything is sent.
        if (state.newPassword != state.confirmPassword) {
            // The comparison is exact and case-sensitive. For example, 'abc1' against 'ABC1' sets
            // the mismatch text and returns without launching, so isLoading stays false. Two empty
            // fields count as a match and go on to the use case.
            _uiState.update { it.copy(errorMessage = context.getString(R.string.auth_error_password_mismatch)) }
            return
        }
        viewModelScope.launch {
            // An error left from the last attempt is cleared while the new request runs.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            val result = confirmPasswordResetUseCase(
                ConfirmPasswordResetUseCase.Params(
                    token = state.token,
                    newPassword = state.newPassword,
                ),
            )
            when (result) {
                is AppResult.Success -> {
                    // Loading is cleared before the event is emitted, so the state is settled if
                    // the screen stays.
                    _uiState.update { it.copy(isLoading = false) }
                    // With no collector at this moment the event is dropped, because the shared
                    // flow has no replay.
                    _events.emit(ResetPasswordEvent.PasswordUpdated)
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
}
