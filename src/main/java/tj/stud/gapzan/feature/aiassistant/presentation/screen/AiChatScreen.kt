/*
 * Chat screen for the assistant: a row of mode chips, the message history and an input row, all
 * drawn from one view model state. Mode changes, input edits, Send and Clear are passed to the
 * view model. A scroll state shared between an effect and the list keeps the latest message in
 * view. Two flags have separate jobs: isLoading hides the history behind a spinner, and isSending
 * only shows a spinner on the Send button.
 */
package tj.stud.gapzan.feature.aiassistant.presentation.screen

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanTextField
import tj.stud.gapzan.feature.aiassistant.R
import tj.stud.gapzan.feature.aiassistant.domain.model.AiMessage
import tj.stud.gapzan.feature.aiassistant.domain.model.AiMessageRole
import tj.stud.gapzan.feature.aiassistant.domain.model.AiPromptMode
import tj.stud.gapzan.feature.aiassistant.presentation.viewmodel.AiChatViewModel

/**
 * Chat with the offline assistant: mode chips, the stored history and an input row. Clear empties
 * the history; Send is disabled for blank input and shows a spinner while a reply is made.
 */
@Composable
fun AiChatScreen(
    onBack: () -> Unit,
    viewModel: AiChatViewModel = hiltViewModel(),
) {
    // Collection pauses while the screen's lifecycle is below STARTED.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The scroll state is remembered here so the scroll effect and the LazyColumn use the same
    // instance.
    val listState = rememberLazyListState()
    // Keeps the newest message in view when one arrives.
    LaunchedEffect(state.messages.size) {
        // Keyed on the message count, so this runs when a message is added or the history is
        // cleared, but not when an existing message changes. After a clear the list is empty and
        // scrolling is skipped, because lastIndex would be -1.
        if (state.messages.isNotEmpty()) listState.animateScrollToItem(state.messages.lastIndex)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.ai_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.ai_back),
                        )
                    }
                },
                actions = {
                    TextButton(onClick = viewModel::clear) {
                        // Clear sits in the top bar and is always enabled.
                        Text(stringResource(R.string.ai_clear))
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .imePadding()
                .padding(horizontal = 16.dp),
        ) {
            // horizontalScroll lets the chips run past the screen edge instead of wrapping.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Shows one chip per mode, and only the chip equal to state.mode is selected.
                AiPromptMode.entries.forEach { mode ->
                    FilterChip(
                        selected = state.mode == mode,
                        onClick = { viewModel.onModeChange(mode) },
                        label = { Text(modeLabel(mode)) },
                    )
                }
            }
            // weight(1f) gives the history all height left between the chips and the input row.
            // The input row therefore stays at the bottom, lifted above the keyboard by the
            // imePadding above.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
            ) {
                // During isLoading the whole history is replaced by a centred spinner.
                if (state.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Keying by message id keeps each bubble tied to its message as the list
                        // grows.
                        items(state.messages, key = { it.id }) { message ->
                            AiMessageBubble(message)
                        }
                    }
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // weight(1f) lets the field take the free width while the button keeps its own
                // size. The field can grow to several lines.
                GapZanTextField(
                    value = state.input,
                    onValueChange = viewModel::onInputChange,
                    placeholder = stringResource(R.string.ai_input_hint),
                    modifier = Modifier.weight(1f),
                    singleLine = false,
                )
                // Send is enabled only for non-blank input. isSending draws the button's loading
                // state.
                GapZanPrimaryButton(
                    text = stringResource(R.string.ai_send),
                    onClick = viewModel::send,
                    enabled = state.input.isNotBlank(),
                    isLoading = state.isSending,
                )
            }
        }
    }
}

/**
 * The user's messages sit on the right, the assistant's on the left.
 */
@Composable
private fun AiMessageBubble(message: AiMessage) {
    // Any role other than USER is drawn as the assistant's message.
    val mine = message.role == AiMessageRole.USER
    Box(modifier = Modifier.fillMaxWidth()) {
        // The 48 dp gap on the far side keeps a bubble from spanning the full width. A user
        // bubble, for example, ends at the right edge and starts at least 48 dp from the left
        // edge.
        Surface(
            modifier = Modifier
                .align(if (mine) Alignment.CenterEnd else Alignment.CenterStart)
                .padding(
                    start = if (mine) 48.dp else 0.dp,
                    end = if (mine) 0.dp else 48.dp,
                ),
            shape = RoundedCornerShape(12.dp),
            color = if (mine) {
                MaterialTheme.colorScheme.primaryContainer
            } else {
                MaterialTheme.colorScheme.surfaceVariant
            },
        ) {
            // The text sits 12 dp inside the rounded bubble.
            Text(message.content, modifier = Modifier.padding(12.dp))
        }
    }
}

/**
 * Maps each prompt mode to its localised chip label. The when is exhaustive, so a new mode fails
 * to compile until it has a label.
 */
@Composable
private fun modeLabel(mode: AiPromptMode): String =
    when (mode) {
        AiPromptMode.GENERAL -> stringResource(R.string.ai_mode_general)
        AiPromptMode.TRANSLATE -> stringResource(R.string.ai_mode_translate)
        AiPromptMode.POST_IDEA -> stringResource(R.string.ai_mode_post)
        AiPromptMode.SEARCH_TIPS -> stringResource(R.string.ai_mode_search)
    }
