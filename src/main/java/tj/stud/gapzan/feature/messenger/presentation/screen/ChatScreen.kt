/*
 * Renders a single chat conversation. It collects the view model's UI state and turns
 * pending-state fields into confirm and edit dialogs, media preview overlays and bottom sheets,
 * then puts ChatTopBar and ChatMessagesContent inside a Scaffold. Data flows one way: user actions
 * call ChatViewModel methods, and the view model answers through uiState fields or through one-off
 * events collected in a LaunchedEffect. Flags that belong only to this screen (the attach sheet,
 * the emoji panel and the three previews) are remembered here and passed down with setter lambdas.
 * Activity result launchers for the microphone permission, photos, videos and documents are
 * registered up front, and each sends its chosen URI to sendAttachment with the matching
 * MessageType.
 */
package tj.stud.gapzan.feature.messenger.presentation.screen

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.R as CoreUiR
import tj.stud.gapzan.feature.messenger.R
import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.model.MessageType
import tj.stud.gapzan.feature.messenger.domain.repository.ChatUserPick
import tj.stud.gapzan.feature.messenger.presentation.components.ChatAttachSheet
import tj.stud.gapzan.feature.messenger.presentation.components.ChatDocumentViewerOverlay
import tj.stud.gapzan.feature.messenger.presentation.components.ChatImageViewerOverlay
import tj.stud.gapzan.feature.messenger.presentation.components.ChatMessagesBackground
import tj.stud.gapzan.feature.messenger.presentation.components.ChatVideoViewerOverlay
import tj.stud.gapzan.feature.messenger.presentation.components.ChatVoicePlayerHandle
import tj.stud.gapzan.feature.messenger.presentation.components.ParticipantPickerSheet
import tj.stud.gapzan.feature.messenger.presentation.components.rememberChatVoicePlayer
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatActionPending
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatEvent
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatViewModel

/**
 * The call callbacks default to null and go to ChatTopBar unchanged. onNavigateToConversation
 * defaults to a no-op, so a NavigateToConversation event does nothing unless the caller supplies
 * it. viewModel defaults to the Hilt instance from the nearest ViewModelStoreOwner.
 */
@Composable
fun ChatScreen(
        onBack: () -> Unit,
        onNavigateToConversation: (conversationId: String) -> Unit = {},
        onVideoCall: ((callId: String) -> Unit)? = null,
        onAudioCall: ((callId: String) -> Unit)? = null,
        onGroupAudioCall: ((participantIds: List<String>) -> Unit)? = null,
        onGroupVideoCall: ((participantIds: List<String>) -> Unit)? = null,
        viewModel: ChatViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so state
    // updates that arrive in the background are read when the screen returns.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // Shared by both scroll effects below and by ChatMessagesContent; the effects treat item 0 as
    // the position that shows the newest message.
    val listState = rememberLazyListState()
    // These flags use remember rather than rememberSaveable, so the attach sheet, emoji panel and
    // any open preview reset after a configuration change.
    var showAttachSheet by remember { mutableStateOf(false) }
    var showEmojiPanel by remember { mutableStateOf(false) }
    // At most one image URL, one video URL and one document message are previewed at a time; null
    // means the overlay is hidden.
    var previewImageUrl by remember { mutableStateOf<String?>(null) }
    var previewVideoUrl by remember { mutableStateOf<String?>(null) }
    var previewDocument by remember { mutableStateOf<Message?>(null) }
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current

    // Remembered once here and passed into the message list, so voice message playback is
    // controlled through this one handle.
    val chatVoicePlayer: ChatVoicePlayerHandle = rememberChatVoicePlayer()

    // Starts recording only when permission is granted; a denial does nothing, with no message to
    // the user.
    val audioPermissionLauncher =
            rememberLauncherForActivityResult(
                    contract = ActivityResultContracts.RequestPermission()
            ) { granted -> if (granted) viewModel.startVoiceRecording() }

    // Checks the permission first, so a user who already granted it starts recording at once
    // instead of going through the system permission dialog.
    fun requestMicrophoneAndRecord() {
        val permission = Manifest.permission.RECORD_AUDIO
        val already =
                ContextCompat.checkSelfPermission(context, permission) ==
                        PackageManager.PERMISSION_GRANTED
        if (already) {
            viewModel.startVoiceRecording()
        } else {
            audioPermissionLauncher.launch(permission)
        }
    }

    // GetContent returns null when the user cancels the picker, so only a real URI reaches
    // sendAttachment.
    val photoLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                if (uri != null) viewModel.sendAttachment(uri, MessageType.IMAGE)
            }
    val videoLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
                if (uri != null) viewModel.sendAttachment(uri, MessageType.VIDEO)
            }
    // OpenDocument takes an array of MIME types, unlike GetContent, which takes a single filter
    // string; see the launch calls in the attach sheet.
    val docLauncher =
            rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
                if (uri != null) viewModel.sendAttachment(uri, MessageType.DOCUMENT)
            }

    // Keyed on the message text, so a new error relaunches the effect and cancels a showSnackbar
    // call that is still waiting. An identical message repeated without a change in between is not
    // shown again.
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.let { snackbarHostState.showSnackbar(it) }
    }

    // The Unit key starts one collector for the lifetime of this composable. ConversationDeleted
    // leaves the screen through onBack, and NavigateToConversation forwards the target id.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is ChatEvent.ConversationDeleted -> onBack()
                is ChatEvent.NavigateToConversation -> onNavigateToConversation(event.conversationId)
            }
        }
    }

    // The pending id itself is not read here; confirmDeleteMessage and dismissDeleteMessageDialog
    // act on the state held in the view model.
    uiState.messageIdPendingDelete?.let { _ ->
        AlertDialog(
                onDismissRequest = viewModel::dismissDeleteMessageDialog,
                title = { Text(stringResource(R.string.messenger_delete_message_title)) },
                text = { Text(stringResource(R.string.messenger_delete_message_text)) },
                confirmButton = {
                    TextButton(onClick = viewModel::confirmDeleteMessage) {

                        Text(stringResource(R.string.messenger_delete))
                    }
                },
                dismissButton = {
                    TextButton(onClick = viewModel::dismissDeleteMessageDialog) {
                        Text(stringResource(R.string.messenger_cancel))
                    }
                }
        )
    }

    // Edit own message
    uiState.messagePendingEdit?.let { _ ->
        AlertDialog(
                onDismissRequest = viewModel::dismissEditDialog,
                title = { Text(stringResource(R.string.messenger_edit_message_title)) },
                text = {
                    OutlinedTextField(
                            value = uiState.editDraft,
                            onValueChange = viewModel::onEditDraftChange,
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !uiState.isEditSaving,
                            minLines = 2
                    )
                },
                confirmButton = {
                    TextButton(
                            onClick = viewModel::confirmEditMessage,
                            enabled = uiState.editDraft.isNotBlank() && !uiState.isEditSaving
                    ) { Text(stringResource(R.string.messenger_save)) }
                },
                dismissButton = {
                    TextButton(onClick = viewModel::dismissEditDialog) {
                        Text(stringResource(R.string.messenger_cancel))
                    }
                }
        )
    }

    // Both when expressions over ChatActionPending are exhaustive, so adding a value to that enum
    // fails to compile until both the dialog texts and the button label handle it.
    uiState.chatActionPending?.let { action ->
        val parts =
                when (action) {
                    // Pair.first is the dialog title resource and Pair.second is the body
                    // resource.
                    tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatActionPending.CLEAR ->
                            Pair(
                                    R.string.messenger_clear_chat_title,
                                    R.string.messenger_clear_chat_message
                            )
                    tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatActionPending.DELETE ->
                            Pair(
                                    R.string.messenger_delete_chat_title,
                                    R.string.messenger_delete_chat_message
                            )
                }
        // Confirm is disabled while isChatActionInProgress, which blocks a second submit of clear
        // or delete; cancel stays enabled.
        AlertDialog(
                onDismissRequest = viewModel::dismissChatActionDialog,
                title = { Text(stringResource(parts.first)) },
                text = { Text(stringResource(parts.second)) },
                confirmButton = {
                    TextButton(
                            onClick = viewModel::confirmChatAction,
                            enabled = !uiState.isChatActionInProgress
                    ) {
                        // The confirm label follows the action: CLEAR shows the clear string and
                        // DELETE reuses the same delete string as the message delete dialog.
                        Text(
                                stringResource(
                                        when (action) {
                                            ChatActionPending.CLEAR -> R.string.messenger_clear
                                            ChatActionPending.DELETE -> R.string.messenger_delete
                                        }
                                )
                        )
                    }
                },
                dismissButton = {
                    TextButton(onClick = viewModel::dismissChatActionDialog) {
                        Text(stringResource(R.string.messenger_cancel))
                    }
                }
        )
    }

    // scrollToLatestTick acts as a counter: each increment relaunches this effect even when the
    // messages are unchanged. The check for a value above 0 skips the initial 0. For example, tick
    // 0 leads to no scroll, and tick 1 with messages present animates to item 0.
    LaunchedEffect(uiState.scrollToLatestTick) {
        if (uiState.scrollToLatestTick > 0 && uiState.messages.isNotEmpty()) {
            listState.animateScrollToItem(0)
        }
    }

    // Keyed on count and last id, so editing a message changes neither key and does not scroll. A
    // new or removed message changes at least one key and re-runs the check.
    LaunchedEffect(uiState.messages.size, uiState.messages.lastOrNull()?.id) {
        if (uiState.messages.isEmpty()) return@LaunchedEffect
        val last = uiState.messages.last()

        // Near the bottom means the first visible index is 0, 1 or 2. A user reading history at
        // index 5 is not moved by someone else's incoming message, but a message whose last entry
        // isMine always scrolls to item 0.
        val nearBottom = listState.firstVisibleItemIndex <= 2
        if (last.isMine || nearBottom) {
            listState.animateScrollToItem(0)
        }
    }

    // Share looks up the first message whose mediaUrl equals the previewed URL. If one matches,
    // the whole message is shared; when none matches, only the raw URL is passed to
    // shareMediaPreview as an IMAGE.
    previewImageUrl?.let { imageUrl ->
        val shareChatMediaTitle = stringResource(R.string.messenger_share)
        // The lookup runs during composition, so it reflects the message list as of the latest
        // recomposition while the overlay is open.
        val shareSourceMessage = uiState.messages.firstOrNull { it.mediaUrl == imageUrl }
        ChatImageViewerOverlay(
                imageUrl = imageUrl,
                onDismiss = { previewImageUrl = null },
                shareChatMediaTitle = shareChatMediaTitle,
                onShareChatMedia = {
                    shareSourceMessage?.let(viewModel::onShareMessageClick)
                            ?: viewModel.shareMediaPreview(imageUrl, MessageType.IMAGE)
                }
        )
    }

    // Same share fallback as the image preview, but unmatched URLs are passed to shareMediaPreview
    // as VIDEO.
    previewVideoUrl?.let { videoUrl ->
        val shareChatMediaTitle = stringResource(R.string.messenger_share)
        val shareSourceMessage = uiState.messages.firstOrNull { it.mediaUrl == videoUrl }
        ChatVideoViewerOverlay(
                videoUrl = videoUrl,
                onDismiss = { previewVideoUrl = null },
                shareChatMediaTitle = shareChatMediaTitle,
                onShareChatMedia = {
                    shareSourceMessage?.let(viewModel::onShareMessageClick)
                            ?: viewModel.shareMediaPreview(videoUrl, MessageType.VIDEO)
                }
        )
    }

    // The document overlay is drawn only when the message has a mediaUrl. Sharing always goes
    // through the message itself, with no raw URL fallback.
    previewDocument?.let { doc ->
        doc.mediaUrl?.let { url ->
            ChatDocumentViewerOverlay(
                    url = url,
                    fileName = doc.fileName,
                    mimeType = doc.mimeType,
                    onDismiss = { previewDocument = null },
                    onShareDocument = { viewModel.onShareMessageClick(doc) }
            )
        }
    }

    // Opening the attach sheet closes the emoji panel, so the two are not left open together. This
    // runs as an effect after composition, not in the same frame.
    LaunchedEffect(showAttachSheet) {
        if (showAttachSheet) showEmojiPanel = false
    }

    // Photo and video pickers filter with one MIME string, while the document picker passes an
    // array with a wildcard that accepts any type. Only onDismiss clears showAttachSheet here.
    if (showAttachSheet) {
        ChatAttachSheet(
                attachPhotoLabel = stringResource(R.string.messenger_attach_photo),
                attachVideoLabel = stringResource(R.string.messenger_attach_video),
                attachDocLabel = stringResource(R.string.messenger_attach_document),
                onPickPhoto = { photoLauncher.launch("image/*") },
                onPickVideo = { videoLauncher.launch("video/*") },
                onPickDocument = { docLauncher.launch(arrayOf("*/*")) },
                onDismiss = { showAttachSheet = false }
        )
    }

    // Unlike the attach sheet, the picker's visibility, query, results and loading flags all come
    // from the view model, and dismissal goes back through it.
    if (uiState.showParticipantPicker) {
        ParticipantPickerSheet(
                title = stringResource(R.string.messenger_add_participant_title),
                searchHint = stringResource(R.string.messenger_add_participant_hint),
                emptyLabel = stringResource(R.string.messenger_add_participant_empty),
                recommendationsTitle = stringResource(CoreUiR.string.participant_picker_recommendations),
                noRecommendationsLabel =
                        stringResource(CoreUiR.string.participant_picker_no_recommendations),
                query = uiState.participantSearchQuery,
                onQueryChange = viewModel::onParticipantSearchQueryChange,
                results = uiState.participantSearchResults,
                recommendations = uiState.participantRecommendations,
                isSearching = uiState.isSearchingParticipants,
                isLoadingRecommendations = uiState.isLoadingParticipantRecommendations,
                onUserClick = { user: ChatUserPick -> viewModel.onParticipantSelected(user) },
                onDismiss = viewModel::onDismissParticipantPicker
        )
    }

    // The transparent container lets ChatMessagesBackground show through. Only the top and
    // horizontal safe-drawing insets are applied to the padding passed down, so the bottom edge is
    // left for the content to handle.
    Scaffold(
            topBar = {
                ChatTopBar(
                        onBack = onBack,
                        viewModel = viewModel,
                        uiState = uiState,
                        onGroupAudioCall = onGroupAudioCall,
                        onAudioCall = onAudioCall,
                        onGroupVideoCall = onGroupVideoCall,
                        onVideoCall = onVideoCall
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
            containerColor = Color.Transparent,
            contentWindowInsets =
                    WindowInsets.safeDrawing.only(WindowInsetsSides.Top + WindowInsetsSides.Horizontal)
    ) { padding ->
        ChatMessagesBackground(
                modifier = Modifier.fillMaxSize().padding(padding),
                content = {
                    ChatMessagesContent(
                            listState = listState,
                            uiState = uiState,
                            chatVoicePlayer = chatVoicePlayer,
                            viewModel = viewModel,
                            requestMicrophoneAndRecord = ::requestMicrophoneAndRecord,
                            onPreviewImageUrlChange = { url -> previewImageUrl = url },
                            onPreviewVideoUrlChange = { url -> previewVideoUrl = url },
                            onPreviewDocumentChange = { msg -> previewDocument = msg },
                            showEmojiPanel = showEmojiPanel,
                            onShowEmojiPanelChange = { showEmojiPanel = it },
                            onShowAttachSheetChange = { showAttachSheet = it }
                    )
                }
        )
    }
}
