/*
 * Renders the sign-in form from LoginViewModel state and routes the view model's one-shot events
 * to the navigation lambdas. The text fields echo state: every edit goes to the view model, and
 * the shown value comes back from uiState. Register and forgot-password taps also go through the
 * view model, which answers with an event. Navigation for them therefore follows the same path as
 * a successful sign-in. Only password visibility is kept locally in the composable.
 */
package tj.stud.gapzan.feature.authentication.presentation.screen

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanAuthBackground
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.feature.authentication.R
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.LoginEvent
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.LoginViewModel

/**
 * E-mail and password sign-in, the start of the auth graph.
 *
 * No [LoginEvent] leads to [onNavigateToTwoFactor]: a server that asks for two-factor is refused by
 * the data source with its own message, which shows as the form error.
 */
@Composable
fun LoginScreen(
    onLoginSuccess: () -> Unit,
    onNavigateToRegister: () -> Unit,
    onNavigateToForgotPassword: () -> Unit,
    onNavigateToTwoFactor: (userId: String, email: String) -> Unit,
    onNavigateToEmailVerification: () -> Unit,
    viewModel: LoginViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Held with remember, not rememberSaveable, so the password is masked again after a
    // configuration change recreates the screen.
    var passwordVisible by remember { mutableStateOf(false) }
    // Started once per entry into composition; each handled event calls exactly one navigation
    // lambda.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                LoginEvent.Authenticated -> onLoginSuccess()
                LoginEvent.NavigateToEmailVerification -> onNavigateToEmailVerification()
                LoginEvent.NavigateToRegister -> onNavigateToRegister()
                LoginEvent.NavigateToForgotPassword -> onNavigateToForgotPassword()
            }
        }
    }
    GapZanAuthBackground(darkTheme = isSystemInDarkTheme()) {
        // Scrolling together with imePadding keeps the fields reachable when the keyboard covers
        // the lower part of the screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .verticalScroll(rememberScrollState())
                .padding(24.dp),
            verticalArrangement = Arrangement.Center,
        ) {
            Text(stringResource(R.string.auth_app_name), style = MaterialTheme.typography.headlineLarge)
            Spacer(Modifier.height(8.dp))
            Text(stringResource(R.string.auth_tagline), style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(32.dp))
            GapZanTextField(
                value = uiState.email,
                onValueChange = viewModel::onEmailChange,
                label = stringResource(R.string.auth_email),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth(),
            )
            // Field errors sit directly under their own field. errorMessage further down covers
            // the whole attempt, such as a refusal from the data source.
            uiState.emailError?.let {
                Text(text = it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) gives the field all of the row's width left over after the icon
                // button.
                GapZanTextField(
                    value = uiState.password,
                    onValueChange = viewModel::onPasswordChange,
                    label = stringResource(R.string.auth_password),
                    visualTransformation = if (passwordVisible) VisualTransformation.None else PasswordVisualTransformation(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                    modifier = Modifier.weight(1f),
                )
                // Flips only the local flag. The visual transformation, the icon and its content
                // description all switch from that flag, and the stored password is unchanged.
                IconButton(onClick = { passwordVisible = !passwordVisible }) {
                    Icon(
                        imageVector = if (passwordVisible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                        contentDescription = stringResource(
                            if (passwordVisible) R.string.auth_hide_password else R.string.auth_show_password,
                        ),
                    )
                }
            }
            uiState.passwordError?.let {
                Text(text = it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
            }
            // Aligned to the end edge of the column; the column's other content is not aligned
            // this way.
            TextButton(onClick = viewModel::onForgotPasswordClick, modifier = Modifier.align(Alignment.End)) {
                Text(stringResource(R.string.auth_forgot_password))
            }
            // The spacer comes only with the message, so no extra gap is left when there is no
            // error.
            uiState.errorMessage?.let {
                Text(text = it, color = MaterialTheme.colorScheme.error)
                Spacer(Modifier.height(8.dp))
            }
            Spacer(Modifier.height(16.dp))
            // Disabled while loading, so the button cannot start a second sign-in.
            GapZanPrimaryButton(
                text = stringResource(R.string.auth_sign_in),
                onClick = viewModel::onSignInClick,
                enabled = !uiState.isLoading,
                isLoading = uiState.isLoading,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(16.dp))
            // Not tied to isLoading, so the user can leave for registration while a sign-in is
            // running.
            TextButton(onClick = viewModel::onRegisterClick) {
                Text(stringResource(R.string.auth_no_account))
            }
        }
    }
}
