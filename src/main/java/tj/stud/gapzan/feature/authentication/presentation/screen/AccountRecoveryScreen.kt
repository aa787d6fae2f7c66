/*
 * Renders the account recovery form: a back button, a title, an explanation, an email field and a
 * send button. The screen holds no state of its own. It reads the email and loading flag from the
 * ForgotPasswordViewModel state and sends email edits and the send click back to that view model.
 * Going back is left to the caller through onNavigateBack.
 */
package tj.stud.gapzan.feature.authentication.presentation.screen

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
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
 * Экран восстановления аккаунта.
 * Использует ForgotPasswordViewModel.
 */
@Composable
fun AccountRecoveryScreen(
    onNavigateBack: () -> Unit,
    viewModel: ForgotPasswordViewModel = hiltViewModel(),
) {
    // Collected with the lifecycle, so updates pause while the screen is below the started state,
    // and each new state recomposes the form.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    GapZanAuthBackground(darkTheme = isSystemInDarkTheme()) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .imePadding()
                .padding(24.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            IconButton(onClick = onNavigateBack) {
                Icon(Icons.Default.ArrowBack, contentDescription = null)
            }
            Text(stringResource(R.string.auth_account_recovery_title), style = MaterialTheme.typography.headlineLarge)
            Spacer(Modifier.height(8.dp))
            Text(stringResource(R.string.auth_account_recovery_body), style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.height(24.dp))
            // Controlled field: the text shown is always state.email, so typed input appears only
            // after onEmailChange updates the view model state.
            GapZanTextField(
                value = state.email,
                onValueChange = viewModel::onEmailChange,
                label = stringResource(R.string.auth_email),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
            )
            Spacer(Modifier.height(24.dp))
            // The loading flag is passed through so the button reflects a request in progress, and
            // how it handles taps meanwhile is up to GapZanPrimaryButton.
            GapZanPrimaryButton(
                text = stringResource(R.string.auth_recover),
                onClick = viewModel::onSendResetClick,
                isLoading = state.isLoading,
            )
        }
    }
}
