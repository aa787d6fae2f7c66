/*
 * Shows the password-reset form, which asks for a reset code and a new password entered twice.
 * Each keystroke goes to ResetPasswordViewModel, and the fields are drawn from its uiState.
 * Submitting calls viewModel.onSubmit. The view model answers through its events flow, where a
 * PasswordUpdated event shows a snackbar and then passes control to onPasswordUpdated.
 */
package tj.stud.gapzan.feature.authentication.presentation.screen

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanAuthBackground
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.feature.authentication.R
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.ResetPasswordEvent
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.ResetPasswordViewModel

@Composable
fun ResetPasswordScreen(
    onNavigateBack: () -> Unit,
    onPasswordUpdated: () -> Unit,
    viewModel: ResetPasswordViewModel = hiltViewModel(),
) {
    // Collects only while the lifecycle is at least STARTED, so each new state recomposes the form
    // while it is visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Remembered so the effect below and the SnackbarHost share one host across recompositions.
    val snackbar = remember { SnackbarHostState() }
    // stringResource is composable and cannot run inside the effect's coroutine, so the text is
    // resolved here and captured.
    val passwordUpdatedMessage = stringResource(R.string.auth_password_updated)
    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            if (event is ResetPasswordEvent.PasswordUpdated) {
                // showSnackbar suspends until the message is dismissed or times out, so navigation
                // waits for it and further events are not handled meanwhile.
                snackbar.showSnackbar(passwordUpdatedMessage)
                onPasswordUpdated()
            }
        }
    }
    GapZanAuthBackground(darkTheme = isSystemInDarkTheme()) {
        // imePadding comes before padding(24.dp), so the keyboard inset is added outside the fixed
        // content padding and the fields stay above the keyboard.
        Column(modifier = Modifier.fillMaxSize().imePadding().padding(24.dp)) {
            SnackbarHost(hostState = snackbar)
            IconButton(onClick = onNavigateBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.auth_back))
            }
            Text(stringResource(R.string.auth_enter_reset_code), style = MaterialTheme.typography.headlineLarge)
            Spacer(Modifier.height(8.dp))
            Text(
                stringResource(R.string.auth_enter_reset_code_body),
                style = MaterialTheme.typography.bodyMedium,
            )
            Spacer(Modifier.height(24.dp))
            GapZanTextField(
                value = uiState.token,
                onValueChange = viewModel::onTokenChange,
                label = stringResource(R.string.auth_reset_code),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
            )
            Spacer(Modifier.height(16.dp))
            GapZanTextField(
                value = uiState.newPassword,
                onValueChange = viewModel::onNewPasswordChange,
                label = stringResource(R.string.auth_new_password),
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
            Spacer(Modifier.height(16.dp))
            GapZanTextField(
                value = uiState.confirmPassword,
                onValueChange = viewModel::onConfirmPasswordChange,
                label = stringResource(R.string.auth_confirm_password),
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            )
            // The spacer and error text appear only while errorMessage is non-null.
            uiState.errorMessage?.let {
                Spacer(Modifier.height(8.dp))
                Text(text = it, color = MaterialTheme.colorScheme.error)
            }
            Spacer(Modifier.height(24.dp))
            // For example, token "12345" keeps the button disabled, and "   " counts as an empty
            // password. Token "123456" with passwords "a" and "b" enables it, because this check
            // does not compare the two passwords.
            GapZanPrimaryButton(
                text = stringResource(R.string.auth_save_new_password),
                onClick = viewModel::onSubmit,
                // The reset code has exactly six characters; both password fields must be filled
                enabled = uiState.token.length == 6 &&
                    uiState.newPassword.isNotBlank() &&
                    uiState.confirmPassword.isNotBlank(),
                isLoading = uiState.isLoading,
            )
        }
    }
}
