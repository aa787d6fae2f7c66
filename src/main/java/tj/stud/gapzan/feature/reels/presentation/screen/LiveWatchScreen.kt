/*
 * Renders a viewer's full-screen live stream (remote video, host header, chat panel and status
 * text) from the view model's uiState flow. Events from the view model only set local flags, which
 * open a dialog whose dismissal calls onBack. The system back press and the back icon both call
 * leave() before onBack, and disposal calls leave() again, so leave() may run more than once per
 * exit. The screen is kept awake while this composable is in composition.
 */
package tj.stud.gapzan.feature.reels.presentation.screen

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.webrtc.PeerConnection
import tj.stud.gapzan.core.ui.components.GapZanKeepScreenOn
import tj.stud.gapzan.feature.reels.R
import tj.stud.gapzan.feature.reels.presentation.components.LiveChatPanel
import tj.stud.gapzan.feature.reels.presentation.components.LiveOnAirButton
import tj.stud.gapzan.feature.reels.presentation.components.LiveStreamVideoRenderer
import tj.stud.gapzan.feature.reels.presentation.components.ReelsLiveBadge
import tj.stud.gapzan.feature.reels.presentation.viewmodel.LiveWatchEvent
import tj.stud.gapzan.feature.reels.presentation.viewmodel.LiveWatchViewModel

@Composable
fun LiveWatchScreen(
    onBack: () -> Unit,
    viewModel: LiveWatchViewModel = hiltViewModel(),
) {
    // Collection pauses when the lifecycle drops below STARTED, and each uiState field read below
    // recomposes the screen when it changes.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // These flags live in plain remember rather than in uiState, so a dialog is not restored if
    // the composition is recreated.
    var showKickedDialog by remember { mutableStateOf(false) }
    var showEndedDialog by remember { mutableStateOf(false) }

    // Keyed on the view model, so events are collected once per instance, and collection is
    // cancelled when the screen leaves composition.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                // An event only raises a flag. Navigation waits until the user dismisses the
                // dialog.
                LiveWatchEvent.Kicked -> showKickedDialog = true
                LiveWatchEvent.StreamEnded -> showEndedDialog = true
            }
        }
    }

    // leave() runs before onBack, so the stream is left before navigation starts.
    BackHandler {
        viewModel.leave()
        onBack()
    }

    // Leave the stream whenever the screen leaves composition.
    DisposableEffect(Unit) {
        // This also covers exits that bypass the back handlers. After a back press or back-icon
        // tap it makes a second leave() call.
        onDispose { viewModel.leave() }
    }

    GapZanKeepScreenOn()

    // The two dialogs are independent, so both can show if both events arrive. Either one's OK
    // button or outside dismissal calls onBack.
    if (showKickedDialog) {
        AlertDialog(
            onDismissRequest = { showKickedDialog = false; onBack() },
            confirmButton = {
                TextButton(onClick = { showKickedDialog = false; onBack() }) {
                    Text(stringResource(R.string.live_ok))
                }
            },
            title = { Text(stringResource(R.string.live_removed_title)) },
            text = { Text(stringResource(R.string.live_removed_message)) },
        )
    }

    if (showEndedDialog) {
        AlertDialog(
            onDismissRequest = { showEndedDialog = false; onBack() },
            confirmButton = {
                TextButton(onClick = { showEndedDialog = false; onBack() }) {
                    Text(stringResource(R.string.live_ok))
                }
            },
            title = { Text(stringResource(R.string.live_ended_title)) },
            text = { Text(stringResource(R.string.live_ended_message)) },
        )
    }

    // Box children draw in order: video first, then the status overlay, the controls column, and
    // the error text on top.
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        LiveStreamVideoRenderer(
            videoTrack = uiState.remoteVideoTrack,
            eglContext = viewModel.eglContext(),
            modifier = Modifier.fillMaxSize(),
        )
        // The spinner stays until a remote track exists. It also keeps spinning after a failure,
        // with only the text changing.
        if (uiState.remoteVideoTrack == null) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(color = Color.White)
                    Text(
                        text = when {
                            uiState.isLoading -> stringResource(R.string.live_loading)
                            uiState.connectionState == PeerConnection.IceConnectionState.FAILED ->
                                stringResource(R.string.live_connection_failed)
                            else -> stringResource(R.string.live_connecting)
                        },
                        modifier = Modifier.padding(top = 16.dp),
                        color = Color.White.copy(alpha = 0.85f),
                    )
                }
            }
        }
        // Only the controls get system-bar insets, so the video and overlays still draw edge to
        // edge behind the bars.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                IconButton(onClick = { viewModel.leave(); onBack() }) {
                    Icon(
                        imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
                        contentDescription = null,
                        tint = Color.White,
                    )
                }
                ReelsLiveBadge(onClick = {})
                // weight(1f) gives the name and title the width left between the badge and the
                // on-air button, and long text is cut with an ellipsis.
                Column(modifier = Modifier.weight(1f).padding(start = 8.dp)) {
                    Text(
                        text = uiState.stream?.hostDisplayName.orEmpty(),
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    Text(
                        text = uiState.stream?.title.orEmpty(),
                        color = Color.White.copy(alpha = 0.75f),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
                LiveOnAirButton(onClick = {})
            }
            // The weighted spacer takes all free height, which pushes the chat panel to the bottom
            // edge.
            Spacer(Modifier.weight(1f))
            LiveChatPanel(
                comments = uiState.comments,
                draft = uiState.commentDraft,
                isSending = uiState.isSendingComment,
                onDraftChange = viewModel::onCommentDraftChange,
                onSend = viewModel::sendComment,
            )
        }
        // The error is drawn after the controls column, so at the bottom center it sits over the
        // chat panel.
        uiState.error?.let { error ->
            Text(
                text = error,
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .padding(24.dp),
                color = Color(0xFFFF5252),
            )
        }
    }
}
