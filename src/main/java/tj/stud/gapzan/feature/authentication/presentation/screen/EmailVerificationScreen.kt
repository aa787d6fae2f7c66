/*
 * Shows the verification instructions, an error line and an info line from the view model's state,
 * with two actions: Continue, which calls onContinueClick, and a resend link. State is collected
 * with the lifecycle. A separate event stream is the only way off the screen: the Authenticated
 * event calls onVerificationSuccess.
 */
package tj.stud.gapzan.feature.authentication.presentation.screen

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanAuthBackground
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.feature.authentication.R
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.EmailVerificationEvent
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.EmailVerificationViewModel

/**
 * Asks the user to confirm their e-mail; Continue reloads the user and finishes sign-in once the
 * address is verified.
 */
@Composable
fun EmailVerificationScreen(
    onVerificationSuccess: () -> Unit,
    viewModel: EmailVerificationViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on Unit, so the collector starts once when the screen enters composition and runs
    // until it leaves; events other than Authenticated are ignored.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            if (event is EmailVerificationEvent.Authenticated) onVerificationSuccess()
        }
    }
    // The background follows the system dark setting.
    GapZanAuthBackground(darkTheme = isSystemInDarkTheme()) {
        Column(modifier = Modifier.fillMaxSize().padding(24.dp)) {
            Spacer(Modifier.height(48.dp))
            Text(stringResource(R.string.auth_email_verification_title), style = MaterialTheme.typography.headlineLarge)
            Spacer(Modifier.height(8.dp))
            Text(stringResource(R.string.auth_email_verification_body), style = MaterialTheme.typography.bodyMedium)
            // Both lines can show at once; resending clears only the error.
            uiState.errorMessage?.let {
                Spacer(Modifier.height(8.dp))
                Text(text = it, color = MaterialTheme.colorScheme.error)
            }
            uiState.infoMessage?.let {
                Spacer(Modifier.height(8.dp))
                // The info text uses the primary color to set it apart from the error line above
                // it.
                Text(text = it, color = MaterialTheme.colorScheme.primary)
            }
            Spacer(Modifier.height(24.dp))
            // Disabled and showing progress while a request runs, so Continue cannot be pressed
            // again until the view model clears isLoading.
            GapZanPrimaryButton(
                text = stringResource(R.string.auth_continue),
                onClick = viewModel::onContinueClick,
                enabled = !uiState.isLoading,
                isLoading = uiState.isLoading,
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(8.dp))
            // Shares the loading flag with Continue, so neither action can be pressed while either
            // request is in flight.
            TextButton(onClick = viewModel::onResendClick, enabled = !uiState.isLoading) {
                Text(stringResource(R.string.auth_resend_verification))
            }
        }
    }
}
