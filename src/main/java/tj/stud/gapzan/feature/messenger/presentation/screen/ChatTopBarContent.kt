/*
 * Renders the chat top bar from the current chat UI state, taking every label from string
 * resources. Click handlers are wrapped in remember so the same lambda instances survive
 * recompositions until their keys change. Each call button picks a group handler, a direct handler
 * or none, based on the state's group flag and other user id.
 */
package tj.stud.gapzan.feature.messenger.presentation.screen

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import tj.stud.gapzan.feature.messenger.R
import tj.stud.gapzan.feature.messenger.presentation.components.ChatTopBar
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatUiState
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatViewModel

internal class ChatTopBarContent(
    private val onBack: () -> Unit,
    private val viewModel: ChatViewModel,
    private val onGroupAudioCall: ((List<String>) -> Unit)?,
    private val uiState: State<ChatUiState>,
    private val onAudioCall: ((String) -> Unit)?,
    private val onGroupVideoCall: ((List<String>) -> Unit)?,
    private val onVideoCall: ((String) -> Unit)?
) {

    @Composable
    operator fun invoke() {
        // A blank or whitespace-only title falls back to the localized chat label.
        ChatTopBar(
            title = uiState.value.title.ifBlank { stringResource(R.string.messenger_chat) },
            photoUrl = uiState.value.otherPhotoUrl,
            backDescription = stringResource(R.string.messenger_back),
            callDescription = stringResource(R.string.messenger_audio_call),
            videoCallDescription = stringResource(R.string.messenger_video_call),
            moreActionsDescription = stringResource(R.string.messenger_more_actions),
            clearChatText = stringResource(R.string.messenger_clear_chat),
            deleteChatText = stringResource(R.string.messenger_delete_chat),
            addParticipantText = stringResource(R.string.messenger_add_participant),
            onBack = onBack,
            onAddParticipant = remember(viewModel) { { viewModel.onAddParticipantClick() } },
            // Group chats call every participant, direct chats call the other user; no handler hides the button.
            onAudioCall = when {
                uiState.value.isGroup && onGroupAudioCall != null -> {
                    // Keyed on the State holder rather than its value, the lambda reads
                    // participant ids when clicked, so later state changes are still picked up.
                    remember(onGroupAudioCall, uiState) {
                        { onGroupAudioCall(uiState.value.participantIds) }
                    }
                }
                // Also reached by a group chat with no group handler: for example isGroup true,
                // onGroupAudioCall null, otherUserId "u1" and onAudioCall set yields a direct call
                // to u1.
                uiState.value.otherUserId.isNotBlank() && onAudioCall != null -> {
                    remember(onAudioCall, uiState) { { onAudioCall(uiState.value.otherUserId) } }
                }
                else -> null
            },
            onVideoCall = when {
                // Same selection as the audio button, using the video handlers.
                uiState.value.isGroup && onGroupVideoCall != null -> {
                    remember(onGroupVideoCall, uiState) {
                        { onGroupVideoCall(uiState.value.participantIds) }
                    }
                }
                uiState.value.otherUserId.isNotBlank() && onVideoCall != null -> {
                    remember(onVideoCall, uiState) { { onVideoCall(uiState.value.otherUserId) } }
                }
                else -> null
            },
            onClearChat = remember(viewModel) { viewModel::onClearChatClick },
            onDeleteChat = remember(viewModel) { viewModel::onDeleteChatClick }
        )
    }
}
