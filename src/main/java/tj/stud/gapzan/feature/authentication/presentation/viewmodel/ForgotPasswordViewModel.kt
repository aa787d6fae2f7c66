/*
 * Holds the e-mail typed on the reset-request form and asks SendPasswordResetUseCase to send the
 * reset message. onEmailChange edits the address and onSendResetClick starts the request; both
 * write one MutableStateFlow that the UI reads through uiState. A request raises isLoading and
 * then leaves either a localized success text or an error text from toUserMessage.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.authentication.R
import tj.stud.gapzan.feature.authentication.domain.usecase.SendPasswordResetUseCase
import tj.stud.gapzan.feature.authentication.presentation.util.toUserMessage

/**
 * Requests a password reset e-mail; shared by the forgot-password and account recovery screens.
 */
@HiltViewModel
class ForgotPasswordViewModel @Inject constructor(
    private val sendPasswordResetUseCase: SendPasswordResetUseCase,
    @ApplicationContext private val context: Context,
) : ViewModel() {

    /**
     * This is the only writable copy of the state; uiState is a read-only view of it.
     */
    private val _uiState = MutableStateFlow(ForgotPasswordUiState())
    val uiState: StateFlow<ForgotPasswordUiState> = _uiState.asStateFlow()

    fun onEmailChange(value: String) {
        // Typing clears both messages, so a result for an earlier address is not left next to the
        // new one.
        _uiState.update { it.copy(email = value, errorMessage = null, successMessage = null) }
    }

    fun onSendResetClick() {
        viewModelScope.launch {
            // Old messages are cleared before the call, so the screen shows only the outcome of
            // this request.
            _uiState.update { it.copy(isLoading = true, errorMessage = null, successMessage = null) }
            // The e-mail is read when the coroutine runs, after the loading update. It is whatever
            // the field holds at that moment.
            when (val result = sendPasswordResetUseCase(_uiState.value.email)) {
                is AppResult.Success -> {
                    _uiState.update {
                        it.copy(isLoading = false, successMessage = context.getString(R.string.auth_reset_sent))
                    }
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
