/*
 * Keeps a full-screen spinner up while listening once for the view model's navigation outcome,
 * turning each event into one of the two caller callbacks.
 */
package tj.stud.gapzan.feature.messenger.presentation.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.OpenChatEvent
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.OpenChatViewModel

/**
 * Shows a spinner while [OpenChatViewModel] resolves the conversation, then
 * hands the conversation id to [onNavigateToChat], or calls [onBack] on
 * [OpenChatEvent.Failed].
 */
@Composable
fun OpenChatScreen(
    onNavigateToChat: (String) -> Unit,
    onBack: () -> Unit,
    viewModel: OpenChatViewModel = hiltViewModel()
) {
    // Keying on Unit starts collection once, on entering composition, so recomposition never
    // restarts it; leaving composition cancels it.
    LaunchedEffect(Unit) {
        // collect suspends for the whole effect, so events emitted later are still handled.
        viewModel.events.collect { event ->
            when (event) {
                is OpenChatEvent.NavigateToChat -> onNavigateToChat(event.conversationId)
                OpenChatEvent.Failed -> onBack()
            }
        }
    }

    // The spinner is the only UI here, so a failure shows no message before onBack runs.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
