/*
 * Collects the form state from ForgotPasswordViewModel and renders one e-mail field, an error
 * line, a success line and a send button that calls onSendResetClick. Unlike the other auth
 * screens, it collects no events. The user leaves only through the back arrow or the have-a-code
 * link, and both call the navigation lambdas directly.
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
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanAuthBackground
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.feature.authentication.R
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.ForgotPasswordViewModel

/**
 * Requests the reset e-mail; the code it carries is entered on the reset screen ([onStartReset]).
 */
@Composable
fun ForgotPasswordScreen(
    onNavigateBack: () -> Unit,
    onStartReset: () -> Unit,
    viewModel: ForgotPasswordViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    GapZanAuthBackground(darkTheme = isSystemInDarkTheme()) {
        // imePadding before the outer padding lifts the content above the keyboard. The column has
        // no scroll, unlike the login and register forms.
        Column(modifier = Modifier.fillMaxSize().imePadding().padding(24.dp)) {
            IconButton(onClick = onNavigateBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.auth_back))
            }
            Text(stringResource(R.string.auth_forgot_password), style = MaterialTheme.typography.headlineLarge)
            Spacer(Modifier.height(24.dp))
            // Each keystroke goes to onEmailChange and comes back through uiState.email, so the
            // field shows only what the view model has stored.
            GapZanTextField(
                value = uiState.email,
                onValueChange = viewModel::onEmailChange,
                label = stringResource(R.string.auth_email),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth(),
            )
            uiState.errorMessage?.let {
                Spacer(Modifier.height(8.dp))
                Text(text = it, color = MaterialTheme.colorScheme.error)
            }
            // Error and success are separate fields, so both lines appear together if the view
            // model sets both.
            uiState.successMessage?.let {
                Spacer(Modifier.height(8.dp))
                Text(text = it, color = MaterialTheme.colorScheme.primary)
            }
            Spacer(Modifier.height(24.dp))
            // Disabled during loading, so the button cannot start a second send while one is
            // running.
            GapZanPrimaryButton(
                text = stringResource(R.string.auth_send_reset),
                onClick = viewModel::onSendResetClick,
                enabled = !uiState.isLoading,
                isLoading = uiState.isLoading,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(8.dp))
            // Stays enabled while a send is loading and moves to the reset screen without waiting
            // for a success message.
            TextButton(onClick = onStartReset) {
                Text(stringResource(R.string.auth_have_reset_code))
            }
        }
    }
}
