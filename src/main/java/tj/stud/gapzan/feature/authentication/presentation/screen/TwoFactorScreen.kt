/*
 * Shows a code field whose value round-trips through TwoFactorViewModel state, plus the user's
 * e-mail when the view model has one, and submits with onVerifyClick. Success arrives as the
 * Authenticated event, which calls onAuthenticationSuccess; any other event is ignored.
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
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.TwoFactorEvent
import tj.stud.gapzan.feature.authentication.presentation.viewmodel.TwoFactorViewModel

/**
 * Six-digit authenticator code for the user and e-mail on this route's arguments.
 */
@Composable
fun TwoFactorScreen(
    onAuthenticationSuccess: () -> Unit,
    viewModel: TwoFactorViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Keyed on Unit, so the collector starts once and runs for as long as the screen is composed.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            if (event is TwoFactorEvent.Authenticated) onAuthenticationSuccess()
        }
    }
    GapZanAuthBackground(darkTheme = isSystemInDarkTheme()) {
        Column(modifier = Modifier.fillMaxSize().imePadding().padding(24.dp)) {
            Spacer(Modifier.height(48.dp))
            Text(stringResource(R.string.auth_two_factor_title), style = MaterialTheme.typography.headlineLarge)
            // userEmail is read from the view model directly rather than from uiState; a blank
            // value hides both the line and its spacer.
            if (viewModel.userEmail.isNotBlank()) {
                Spacer(Modifier.height(8.dp))
                Text(viewModel.userEmail, style = MaterialTheme.typography.bodyMedium)
            }
            Spacer(Modifier.height(24.dp))
            // NumberPassword asks for a digit keyboard with masked input; whether other characters
            // are dropped depends on onCodeChange.
            GapZanTextField(
                value = uiState.code,
                onValueChange = viewModel::onCodeChange,
                label = stringResource(R.string.auth_two_factor_hint),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
                modifier = Modifier.fillMaxWidth(),
            )
            uiState.error?.let {
                Spacer(Modifier.height(8.dp))
                Text(text = it, color = MaterialTheme.colorScheme.error)
            }
            Spacer(Modifier.height(24.dp))
            // Enabled only at exactly six characters while not loading: "12345" keeps it off and
            // "123456" turns it on. The check counts characters, so on its own it does not require
            // digits.
            GapZanPrimaryButton(
                text = stringResource(R.string.auth_verify),
                onClick = viewModel::onVerifyClick,
                enabled = uiState.code.length == 6 && !uiState.isLoading,
                isLoading = uiState.isLoading,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
