/*
 * Connects the chat screen's state to ChatTopBarContent, which returns a composable lambda that is
 * invoked at once.
 */
package tj.stud.gapzan.feature.messenger.presentation.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberUpdatedState
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatUiState
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatViewModel

/**
 * The chat screen's top bar: hands the latest state to [ChatTopBarContent], whose call handlers
 * read it when tapped.
 */
@Composable
internal fun ChatTopBar(
    onBack: () -> Unit,
    viewModel: ChatViewModel,
    uiState: ChatUiState,
    onGroupAudioCall: ((List<String>) -> Unit)?,
    onAudioCall: ((String) -> Unit)?,
    onGroupVideoCall: ((List<String>) -> Unit)?,
    onVideoCall: ((String) -> Unit)?,
) {
    // rememberUpdatedState keeps one State object across recompositions and updates its value to
    // the newest uiState each time, so handlers created earlier read current data.
    val state = rememberUpdatedState(uiState)
    ChatTopBarContent(
        onBack = onBack,
        viewModel = viewModel,
        onGroupAudioCall = onGroupAudioCall,
        uiState = state,
        onAudioCall = onAudioCall,
        onGroupVideoCall = onGroupVideoCall,
        onVideoCall = onVideoCall,
    )()
}
