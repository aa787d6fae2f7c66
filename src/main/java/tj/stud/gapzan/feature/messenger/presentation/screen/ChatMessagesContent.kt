/*
 * Renders an open chat as a column: a weighted area holding either a first-load spinner or the
 * message list, an optional emoji panel, and the composer at the bottom. All data comes from
 * ChatUiState and the caller's flags. User actions go back through ChatViewModel methods or the
 * preview and attach-sheet callbacks, so the only local state is each bubble's menu flag. A tap on
 * a bubble is routed by message type to a preview callback or the shared voice player, and a long
 * press opens the action menu. The composer switches between text entry and voice recording
 * according to uiState.
 */
package tj.stud.gapzan.feature.messenger.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.outlined.Description
import androidx.compose.material.icons.outlined.EmojiEmotions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tj.stud.gapzan.feature.messenger.R
import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.model.MessageReadStatus
import tj.stud.gapzan.feature.messenger.domain.model.MessageType
import tj.stud.gapzan.feature.messenger.presentation.components.ChatEmojiPanel
import tj.stud.gapzan.feature.messenger.presentation.components.ChatVoicePlayerHandle
import tj.stud.gapzan.feature.messenger.presentation.util.canCopyMessage
import tj.stud.gapzan.feature.messenger.presentation.util.canShareMessage
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatUiState
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatViewModel

/**
 * The message list (newest at index 0 of a reversed list), the emoji panel when open, and the
 * composer: text with emoji, attach and send, or a voice recording in progress.
 */
@Composable
internal fun ChatMessagesContent(
    listState: LazyListState,
    uiState: ChatUiState,
    chatVoicePlayer: ChatVoicePlayerHandle,
    viewModel: ChatViewModel,
    requestMicrophoneAndRecord: () -> Unit,
    onPreviewImageUrlChange: (String) -> Unit,
    onPreviewVideoUrlChange: (String) -> Unit,
    onPreviewDocumentChange: (Message) -> Unit,
    showEmojiPanel: Boolean,
    onShowEmojiPanelChange: (Boolean) -> Unit,
    onShowAttachSheetChange: (Boolean) -> Unit,
) {
    Column(modifier = Modifier.fillMaxSize()) {
        // The weight lets the list take all height left after the emoji panel and composer are
        // measured.
        Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
            // The spinner replaces the list only on a first load with no messages; a reload with
            // messages already present keeps the list on screen.
            if (uiState.isLoading && uiState.messages.isEmpty()) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else {
                // With reverseLayout, index 0 sits at the bottom and the list starts scrolled
                // there, so the newest message is visible without scrolling.
                LazyColumn(
                    state = listState,
                    reverseLayout = true,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(vertical = 8.dp),
                ) {
                    // Reversing the oldest-first list puts the newest message at index 0: [a, b,
                    // c] becomes [c, b, a], and c is drawn at the bottom. Keys by id keep each
                    // bubble's remembered menu state with its message when new items shift the
                    // indices.
                    items(items = uiState.messages.asReversed(), key = { it.id }) { message ->
                        ChatMessageBubble(
                            message = message,
                            showSender = uiState.isGroup,
                            chatVoicePlayer = chatVoicePlayer,
                            viewModel = viewModel,
                            onPreviewImageUrlChange = onPreviewImageUrlChange,
                            onPreviewVideoUrlChange = onPreviewVideoUrlChange,
                            onPreviewDocumentChange = onPreviewDocumentChange,
                        )
                    }
                }
            }
        }
        if (showEmojiPanel) {
            // The emoji is always appended to the end of the current text, whatever the cursor
            // position: "Hi" plus a smiley becomes "Hi" followed by the smiley.
            ChatEmojiPanel(onEmojiClick = { emoji -> viewModel.onInputChange(uiState.inputText + emoji) })
        }
        ChatComposer(
            uiState = uiState,
            viewModel = viewModel,
            requestMicrophoneAndRecord = requestMicrophoneAndRecord,
            showEmojiPanel = showEmojiPanel,
            onShowEmojiPanelChange = onShowEmojiPanelChange,
            onShowAttachSheetChange = onShowAttachSheetChange,
        )
    }
}

/**
 * One message bubble, aligned to the end for own messages and to the start for others. A tap acts
 * on the attachment and a long press opens a menu of actions allowed for this message.
 */
@Composable
private fun ChatMessageBubble(
    message: Message,
    showSender: Boolean,
    chatVoicePlayer: ChatVoicePlayerHandle,
    viewModel: ChatViewModel,
    onPreviewImageUrlChange: (String) -> Unit,
    onPreviewVideoUrlChange: (String) -> Unit,
    onPreviewDocumentChange: (Message) -> Unit,
) {
    // Per-bubble flag for the action menu; it is kept with the item by the list's id key.
    var showActions by remember { mutableStateOf(false) }
    // Copied to a local val so the nullable URL can be checked once and passed on by the taps
    // below.
    val mediaUrl = message.mediaUrl
    Box(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 2.dp),
        contentAlignment = if (message.isMine) Alignment.CenterEnd else Alignment.CenterStart,
    ) {
        Box {
            // Own messages use primaryContainer and others use surface, and the width is capped at
            // 300 dp so long text wraps.
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = if (message.isMine) MaterialTheme.colorScheme.primaryContainer else MaterialTheme.colorScheme.surface,
                tonalElevation = 1.dp,
                modifier = Modifier
                    .widthIn(max = 300.dp)
                    .combinedClickable(
                        onClick = {
                            // A tap opens the attachment; the long press opens the actions.
                            when (message.type) {
                                // With no media URL, a tap on an image does nothing.
                                MessageType.IMAGE -> mediaUrl?.let(onPreviewImageUrlChange)
                                // The same rule applies to videos: a null URL means no preview.
                                MessageType.VIDEO -> mediaUrl?.let(onPreviewVideoUrlChange)
                                // Documents pass the whole message, because the preview needs more
                                // than a URL.
                                MessageType.DOCUMENT -> onPreviewDocumentChange(message)
                                // The shared player starts this message, or pauses it if it is
                                // already the one playing.
                                MessageType.VOICE -> chatVoicePlayer.toggle(message)
                                MessageType.TEXT -> Unit
                            }
                        },
                        onLongClick = { showActions = true },
                    ),
            ) {
                Column(modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)) {
                    // The sender's name appears only in group chats, only on other people's
                    // messages, and only when the name is not blank.
                    if (showSender && !message.isMine && message.senderDisplayName.isNotBlank()) {
                        Text(
                            text = message.senderDisplayName,
                            style = MaterialTheme.typography.labelMedium,
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.primary,
                        )
                    }
                    // The attachment comes first and any caption text below it, so a media message
                    // with blank content shows just the attachment and footer.
                    MessageAttachment(message = message, chatVoicePlayer = chatVoicePlayer)
                    if (message.content.isNotBlank()) {
                        Text(text = message.content, style = MaterialTheme.typography.bodyLarge)
                    }
                    MessageFooter(message)
                }
            }
            // The menu is anchored to the bubble's inner Box and lists only the actions whose
            // checks pass for this message.
            DropdownMenu(expanded = showActions, onDismissRequest = { showActions = false }) {
                // The copy and share rules come from the util helpers, so this menu follows
                // whatever those helpers decide per message.
                if (canCopyMessage(message)) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.messenger_copy)) },
                        onClick = { showActions = false; viewModel.onCopyMessageClick(message) },
                    )
                }
                if (canShareMessage(message)) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.messenger_share)) },
                        onClick = { showActions = false; viewModel.onShareMessageClick(message) },
                    )
                }
                // Editing needs both ownership and the message's isEditable flag.
                if (message.isMine && message.isEditable) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.messenger_edit)) },
                        onClick = { showActions = false; viewModel.onEditMessageClick(message) },
                    )
                }
                // Delete for everyone is offered for every own message, with no editability check.
                if (message.isMine) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.messenger_delete_for_everyone)) },
                        onClick = { showActions = false; viewModel.onDeleteMessageClick(message) },
                    )
                }
            }
        }
    }
}

/**
 * Draws the type-specific part of a bubble at fixed sizes, so the bubble's size does not depend on
 * the media while it loads. Text messages add nothing here.
 */
@Composable
private fun MessageAttachment(
    message: Message,
    chatVoicePlayer: ChatVoicePlayerHandle,
) {
    when (message.type) {
        // Images are cropped to a 220 dp square with rounded corners.
        MessageType.IMAGE -> AsyncImage(
            model = message.mediaUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(220.dp).clip(RoundedCornerShape(12.dp)),
        )
        // Videos show no frame from the file, only a black 220 by 150 dp box with a play icon; the
        // bubble's tap opens the actual video.
        MessageType.VIDEO -> Box(
            modifier = Modifier
                .size(width = 220.dp, height = 150.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(Color.Black),
            contentAlignment = Alignment.Center,
        ) {
            Icon(Icons.Filled.PlayCircle, contentDescription = null, tint = Color.White, modifier = Modifier.size(48.dp))
        }
        MessageType.DOCUMENT -> Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Icon(Icons.Outlined.Description, contentDescription = null)
            // A missing file name shows as an empty label next to the document icon.
            Text(text = message.fileName ?: "", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold)
        }
        MessageType.VOICE -> {
            // Only the message whose id matches the player's current id is treated as playing, so
            // all other voice bubbles show Play and an empty bar.
            val playing = chatVoicePlayer.playingMessageId == message.id
            Row(verticalAlignment = Alignment.CenterVertically) {
                // This button toggles the player directly, which has the same effect as tapping
                // elsewhere on the bubble.
                IconButton(onClick = { chatVoicePlayer.toggle(message) }) {
                    Icon(
                        if (playing) Icons.Filled.Pause else Icons.Filled.PlayArrow,
                        contentDescription = stringResource(R.string.messenger_voice_message),
                    )
                }
                // The progress lambda is read while drawing, so progress updates redraw the bar;
                // non-playing messages stay at 0.
                LinearProgressIndicator(
                    progress = { if (playing) chatVoicePlayer.playbackProgress else 0f },
                    modifier = Modifier.width(120.dp),
                )
                // A null duration is shown as 0:00.
                Text(
                    text = formatDuration(message.durationMs ?: 0L),
                    style = MaterialTheme.typography.labelSmall,
                    modifier = Modifier.padding(start = 8.dp),
                )
            }
        }
        MessageType.TEXT -> Unit
    }
}

/**
 * Bottom line of a bubble, made a ColumnScope extension so it can align itself to the end of the
 * bubble's column: an edited label, the send time and, for own messages, a delivery icon.
 */
@Composable
private fun ColumnScope.MessageFooter(message: Message) {
    Row(
        modifier = Modifier.align(Alignment.End),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        val labelColor = MaterialTheme.colorScheme.onSurfaceVariant
        if (message.editedAt != null) {
            Text(stringResource(R.string.messenger_edited), style = MaterialTheme.typography.labelSmall, color = labelColor)
        }
        // createdAt is treated as epoch milliseconds and shown as 24-hour hours and minutes in the
        // device's default time zone and locale.
        Text(
            text = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(message.createdAt)),
            style = MaterialTheme.typography.labelSmall,
            color = labelColor,
        )
        // Delivery status is shown only on own messages.
        if (message.isMine) {
            when (message.readStatus) {
                MessageReadStatus.SENDING ->
                    Icon(Icons.Filled.Schedule, stringResource(R.string.messenger_status_sending), Modifier.size(14.dp), labelColor)
                MessageReadStatus.SENT ->
                    Icon(Icons.Filled.Done, stringResource(R.string.messenger_status_sent), Modifier.size(14.dp), labelColor)
                // Read is the only status drawn in the primary colour, which sets it apart from
                // the grey sending and sent icons.
                MessageReadStatus.READ ->
                    Icon(Icons.Filled.DoneAll, stringResource(R.string.messenger_status_read), Modifier.size(14.dp), MaterialTheme.colorScheme.primary)
                // A null status draws no icon at all.
                null -> Unit
            }
        }
    }
}

/**
 * Bottom input bar. While a voice note is recording it shows cancel, a red mic, the elapsed time
 * and a send button. Otherwise it shows emoji and attach buttons, the text field, and one trailing
 * button chosen from the sending state and the text.
 */
@Composable
private fun ChatComposer(
    uiState: ChatUiState,
    viewModel: ChatViewModel,
    requestMicrophoneAndRecord: () -> Unit,
    showEmojiPanel: Boolean,
    onShowEmojiPanelChange: (Boolean) -> Unit,
    onShowAttachSheetChange: (Boolean) -> Unit,
) {
    Surface(tonalElevation = 3.dp) {
        // The two paddings lift the bar above the navigation bar and the on-screen keyboard.
        Row(
            modifier = Modifier.fillMaxWidth().navigationBarsPadding().imePadding().padding(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Recording mode replaces the whole text row, so the text field and its attach button
            // are not shown while recording.
            if (uiState.isRecordingVoice) {
                IconButton(onClick = viewModel::cancelVoiceRecording) {
                    Icon(Icons.Filled.Delete, contentDescription = stringResource(R.string.messenger_voice_cancel))
                }
                Icon(Icons.Filled.Mic, contentDescription = null, tint = MaterialTheme.colorScheme.error)
                Text(
                    text = formatDuration(uiState.recordingDurationMs),
                    modifier = Modifier.weight(1f).padding(start = 8.dp),
                )
                // Send here finishes the recording through the view model rather than sending
                // typed text.
                IconButton(onClick = viewModel::finishVoiceRecording) {
                    Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.messenger_send))
                }
            } else {
                // The composer only reports the flipped value; the caller owns showEmojiPanel.
                IconButton(onClick = { onShowEmojiPanelChange(!showEmojiPanel) }) {
                    Icon(Icons.Outlined.EmojiEmotions, contentDescription = stringResource(R.string.messenger_emoji))
                }
                // Attaching is disabled while a send is in progress.
                IconButton(onClick = { onShowAttachSheetChange(true) }, enabled = !uiState.isSending) {
                    Icon(Icons.Filled.AttachFile, contentDescription = stringResource(R.string.messenger_attach))
                }
                // A new input session after each send gives the field a fresh editing state.
                key(uiState.inputSession) {
                    // The field is fully controlled: every edit goes to onInputChange, and the
                    // shown text is whatever uiState holds afterwards.
                    TextField(
                        value = uiState.inputText,
                        onValueChange = viewModel::onInputChange,
                        placeholder = { Text(stringResource(R.string.messenger_input_hint)) },
                        modifier = Modifier.weight(1f),
                        maxLines = 5,
                        colors = TextFieldDefaults.colors(
                            focusedIndicatorColor = Color.Transparent,
                            unfocusedIndicatorColor = Color.Transparent,
                        ),
                    )
                }
                // Read here because stringResource is composable and cannot be called inside the
                // semantics block below.
                val sendingDescription = stringResource(R.string.messenger_sending)
                // The first matching case wins: a send in progress shows a spinner, typed text
                // shows Send, and otherwise the mic is shown. Whitespace-only text counts as
                // empty, so it shows the mic.
                when {
                    // The spinner carries the sending description, so screen readers announce the
                    // busy state in place of the hidden button.
                    uiState.isSending -> CircularProgressIndicator(
                        modifier = Modifier
                            .padding(12.dp)
                            .size(24.dp)
                            .semantics { contentDescription = sendingDescription },
                        strokeWidth = 2.dp,
                    )
                    uiState.inputText.isNotBlank() -> IconButton(onClick = viewModel::send) {
                        Icon(Icons.AutoMirrored.Filled.Send, contentDescription = stringResource(R.string.messenger_send))
                    }
                    else -> IconButton(onClick = requestMicrophoneAndRecord) {
                        // The caller's callback handles the microphone permission before recording
                        // starts, so this button does not call the view model directly.
                        Icon(Icons.Filled.Mic, contentDescription = stringResource(R.string.messenger_voice_record))
                    }
                }
            }
        }
    }
}

/** Minutes and seconds, e.g. 65_000 ms gives "1:05". */
private fun formatDuration(durationMs: Long): String {
    // Integer division drops the leftover milliseconds: 59_999 ms gives 59 seconds.
    val totalSeconds = durationMs / 1000
    // Minutes are not wrapped into hours, so 3_600_000 ms shows as "60:00"; the seconds are
    // zero-padded to two digits.
    return "%d:%02d".format(totalSeconds / 60, totalSeconds % 60)
}
