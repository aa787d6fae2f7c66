/*
 * Shows the account security screen, driven by the view model's observed UI state: a spinner while
 * loading, the security overview once one is present, and otherwise an error line. The overview
 * contains a two-factor switch, the session list with a revoke button on each non-current session,
 * and the trusted devices as bullet lines. User actions go straight to the view model through
 * onTwoFactorToggle and revokeSession. The screen keeps no state of its own apart from scroll
 * position, so its content changes only when the view model publishes a new state.
 */
package tj.stud.gapzan.feature.security.presentation.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanTopBar
import tj.stud.gapzan.feature.security.R
import tj.stud.gapzan.feature.security.presentation.viewmodel.SecurityViewModel

@Composable
fun SecurityScreen(
    onBack: () -> Unit,
    viewModel: SecurityViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            GapZanTopBar(title = stringResource(R.string.security_title), onBack = onBack)
        },
    ) { padding ->
        when {
            // Loading is checked first, so the spinner replaces the content even when an overview
            // is already loaded.
            uiState.isLoading -> CircularProgressIndicator(modifier = Modifier.padding(padding).padding(24.dp))
            uiState.overview != null -> {
                // uiState is a delegated property, so the null check above does not smart-cast it
                // and the value must be asserted non-null here.
                val overview = uiState.overview!!
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(padding)
                        .verticalScroll(rememberScrollState())
                        .padding(16.dp),
                ) {
                    Text(text = stringResource(R.string.security_two_factor), style = MaterialTheme.typography.titleMedium)
                    // checked comes only from the state, so the switch moves only after the view
                    // model emits an updated overview.
                    Switch(checked = overview.twoFactorEnabled, onCheckedChange = viewModel::onTwoFactorToggle)
                    Text(text = stringResource(R.string.security_sessions), style = MaterialTheme.typography.titleLarge)
                    if (overview.sessions.isEmpty()) {
                        Text(text = stringResource(R.string.security_no_sessions))
                    } else {
                        overview.sessions.forEach { session ->
                            Column(modifier = Modifier.padding(vertical = 8.dp)) {
                                // A session with deviceName "Laptop" and platform "Web" shows
                                // "Laptop (Web)", plus the current-device label when it is the
                                // current session.
                                Text(
                                    text =
                                        "${session.deviceName} (${session.platform})" +
                                            if (session.isCurrent) " — ${stringResource(R.string.security_current_device)}" else "",
                                )
                                // The current session never gets a revoke button.
                                if (!session.isCurrent) {
                                    TextButton(onClick = { viewModel.revokeSession(session.id) }) {
                                        Text(stringResource(R.string.security_revoke))
                                    }
                                }
                            }
                        }
                    }
                    Text(text = stringResource(R.string.security_trusted_devices), style = MaterialTheme.typography.titleLarge)
                    overview.trustedDevices.forEach { Text("• $it") }
                }
            }
            else -> Text(
                text = uiState.errorMessage ?: "Error",
                modifier = Modifier.padding(padding),
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}
