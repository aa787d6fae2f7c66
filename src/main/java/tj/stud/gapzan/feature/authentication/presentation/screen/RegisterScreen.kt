/*
 * Collects RegisterViewModel's state for four fields and a single error line, and turns its two
 * events into navigation: NavigateBack calls onNavigateBack, and NavigateToEmailVerification calls
 * onRegistrationSuccess. Any checking of the fields, including comparing the password with its
 * confirmation, is not done here. The screen only echoes field values and shows errorMessage.
 */
package tj.stud.gapzan.feature.authentication.presentation.screen

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.RegisterEvent
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.RegisterViewModel

/**
 * Account registration form. A new account goes on to e-mail verification.
 */
@Composable
fun RegisterScreen(
    onNavigateBack: () -> Unit,
    onRegistrationSuccess: () -> Unit,
    viewModel: RegisterViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Collected once per entry into composition. Each event maps to one lambda, so the caller
    // decides where success actually leads.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                RegisterEvent.NavigateBack -> onNavigateBack()
                RegisterEvent.NavigateToEmailVerification -> onRegistrationSuccess()
            }
        }
    }
    GapZanAuthBackground(darkTheme = isSystemInDarkTheme()) {
        // Scrolls with imePadding, so the confirm field and the button stay reachable above the
        // keyboard.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
        ) {
            // The back arrow calls onNavigateBack directly, while the have-account link goes
            // through onLoginClick on the view model.
            IconButton(onClick = onNavigateBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.auth_back))
            }
            Text(stringResource(R.string.auth_register), style = MaterialTheme.typography.headlineLarge)
            Spacer(Modifier.height(24.dp))
            // No keyboard options are set, so the display name gets the default text keyboard.
            GapZanTextField(
                value = uiState.displayName,
                onValueChange = viewModel::onDisplayNameChange,
                label = stringResource(R.string.auth_display_name),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(16.dp))
            GapZanTextField(
                value = uiState.email,
                onValueChange = viewModel::onEmailChange,
                label = stringResource(R.string.auth_email),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(16.dp))
            // Both password fields are always masked, with no visibility toggle like the one on
            // the login screen.
            GapZanTextField(
                value = uiState.password,
                onValueChange = viewModel::onPasswordChange,
                label = stringResource(R.string.auth_password),
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(16.dp))
            // Each keystroke goes to onConfirmPasswordChange, and the shown value always comes
            // back from uiState.
            GapZanTextField(
                value = uiState.confirmPassword,
                onValueChange = viewModel::onConfirmPasswordChange,
                label = stringResource(R.string.auth_confirm_password),
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth(),
            )
            // The screen draws one message for the whole form; no per-field error is shown.
            uiState.errorMessage?.let {
                Spacer(Modifier.height(8.dp))
                Text(text = it, color = MaterialTheme.colorScheme.error)
            }
            Spacer(Modifier.height(24.dp))
            // Disabled and showing progress while loading, so the button starts only one
            // registration at a time.
            GapZanPrimaryButton(
                text = stringResource(R.string.auth_sign_up),
                onClick = viewModel::onRegisterClick,
                enabled = !uiState.isLoading,
                isLoading = uiState.isLoading,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(16.dp))
            // Stays enabled even while a registration is loading.
            TextButton(onClick = viewModel::onLoginClick) {
                Text(stringResource(R.string.auth_have_account))
            }
        }
    }
}
