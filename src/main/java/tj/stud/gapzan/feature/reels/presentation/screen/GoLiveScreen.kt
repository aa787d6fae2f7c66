/*
 * Renders the host side of a live broadcast. Before going live it shows a setup form and a start
 * button that checks camera and microphone permissions. Once live it shows video, chat, controls
 * and overlays. All visible state comes from the uiState flow of GoLiveViewModel, and user actions
 * go to view model methods; the screen itself holds only the snackbar state and the permission
 * launcher. isLive picks between the two layouts, and within the live layout an active duel swaps
 * the single camera view for a battle layout. The caller is left through onBack, either directly
 * when not live or through the Finished event that follows stopLive.
 */
package tj.stud.gapzan.feature.reels.presentation.screen

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.People
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanKeepScreenOn
import tj.stud.gapzan.feature.reels.R
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus
import tj.stud.gapzan.feature.reels.presentation.components.LiveChatPanel
import tj.stud.gapzan.feature.reels.presentation.components.LiveCoHostRequestsSheet
import tj.stud.gapzan.feature.reels.presentation.components.LiveInteractiveHostSheet
import tj.stud.gapzan.feature.reels.presentation.components.LiveParticipantsSheet
import tj.stud.gapzan.feature.reels.presentation.components.LiveStreamVideoRenderer
import tj.stud.gapzan.feature.reels.presentation.components.ReelsLiveBadge
import tj.stud.gapzan.feature.reels.presentation.components.livefeed.CoHostLayoutPicker
import tj.stud.gapzan.feature.reels.presentation.components.livefeed.GoLiveCategoryPicker
import tj.stud.gapzan.feature.reels.presentation.components.livefeed.LiveCoHostPipOverlay
import tj.stud.gapzan.feature.reels.presentation.components.livefeed.LiveDuelBattleLayout
import tj.stud.gapzan.feature.reels.presentation.components.livefeed.LiveInteractiveOverlay
import tj.stud.gapzan.feature.reels.presentation.components.livefeed.LivePendingCoHostAvatars
import tj.stud.gapzan.feature.reels.presentation.viewmodel.GoLiveEvent
import tj.stud.gapzan.feature.reels.presentation.viewmodel.GoLiveViewModel

/**
 * The host screen for a broadcast from this device. onBack is the only exit to the caller. The
 * default view model comes from hiltViewModel, so it is scoped to the nearest ViewModelStoreOwner
 * rather than to this composable.
 */
@Composable
fun GoLiveScreen(
    onBack: () -> Unit,
    viewModel: GoLiveViewModel = hiltViewModel(),
) {
    // uiState is read at the top of the function, so every new state recomposes the whole screen.
    // Collection pauses while the lifecycle is below STARTED.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val snackbar = remember { SnackbarHostState() }
    // Only PENDING requests count, and requests in any other status are excluded. For example,
    // three requests with one PENDING give 1. The value feeds the badge on the co-host button.
    val pendingCoHostCount = uiState.coHostRequests.count {
        it.status == CoHostRequestStatus.PENDING
    }

    // startLive runs only when every requested permission came back granted. A denial does nothing
    // and shows no message. An empty grants map, as from a cancelled request, does nothing either.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { grants ->
        if (grants.isNotEmpty() && grants.values.all { it }) {
            // This is one of the two start paths. The other is the direct call from the start
            // button when both permissions are already held.
            viewModel.startLive()
        }
    }

    // The effect is keyed on duelToast, so each new message restarts it. showSnackbar suspends
    // until the snackbar goes away, and only then does dismissDuelToast clear the message. If the
    // message changes mid-display, this run is cancelled before reaching dismissDuelToast and the
    // new message is shown instead. When the message is cleared to null, the effect restarts and
    // does nothing.
    LaunchedEffect(uiState.duelToast) {
        uiState.duelToast?.let {
            snackbar.showSnackbar(it)
            viewModel.dismissDuelToast()
        }
    }

    // The effect is keyed on viewModel, so one collector runs per view model instance for as long
    // as the screen stays composed.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                // Finished is the path by which a stopped broadcast leaves the screen.
                // ShowDuelToast is ignored here because the snackbar is driven by
                // uiState.duelToast in the effect above.
                GoLiveEvent.Finished -> onBack()
                is GoLiveEvent.ShowDuelToast -> Unit
            }
        }
    }

    // Always enabled, so system back never leaves the screen while live. It stops the stream
    // instead. onBack is called only here when not live, from the close button, or on the
    // Finished event.
    BackHandler(enabled = true) {
        if (uiState.isLive) {
            viewModel.stopLive()
        } else {
            onBack()
        }
    }

    // GapZanKeepScreenOn stays in composition only while isLive is true, and is removed as soon as
    // the state leaves live.
    if (uiState.isLive) {
        GapZanKeepScreenOn()
    }

    // Each of the three modal sheets is gated by its own flag in uiState. Their dismiss callbacks
    // reuse the same toggle methods that the bottom-bar buttons call to open them.
    if (uiState.showParticipants) {
        LiveParticipantsSheet(
            participants = uiState.participants,
            kickingUserId = uiState.kickingUserId,
            onKick = viewModel::kickViewer,
            onDismiss = viewModel::toggleParticipantsPanel,
        )
    }

    // Approve and reject are both available here. The pending-avatar overlay offers approve only,
    // so this sheet is the only place to reject.
    if (uiState.showCoHostRequests) {
        LiveCoHostRequestsSheet(
            requests = uiState.coHostRequests,
            onDismiss = viewModel::toggleCoHostRequestsPanel,
            onApprove = viewModel::approveCoHost,
            onReject = viewModel::rejectCoHost,
        )
    }

    // Poll and quiz creation forward straight to the view model. Results reach the screen only
    // through uiState.interactiveFeatures, which the overlay below renders.
    if (uiState.showInteractiveSheet) {
        LiveInteractiveHostSheet(
            onDismiss = viewModel::toggleInteractiveSheet,
            onCreatePoll = viewModel::createPoll,
            onCreateQuiz = viewModel::createQuiz,
        )
    }

    // Children of a Box draw in declaration order, so later ones sit on top. The order is: video
    // at the bottom, then the co-host picture-in-picture, pending avatars and the interactive
    // overlay, then the controls column, then the snackbar host topmost.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black),
    ) {
        // A duel that exists but has active set to false counts as no duel for every layout choice
        // below.
        val duelActive = uiState.duel?.active == true
        // The duel challenger's own co-host track is used. Without a duel or a track from the
        // challenger it is null, and the challenger side gets no video.
        val guestVideoTrack = uiState.duel?.let { uiState.coHostVideoTracks[it.challengerId] }
        // The name and photo maps are built from all requests regardless of status. If one
        // requester appears twice, associate keeps the later entry.
        val coHostNames = uiState.coHostRequests.associate {
            it.requesterId to it.requesterName
        }
        val coHostPhotos = uiState.coHostRequests.associate {
            it.requesterId to it.requesterPhotoUrl
        }

        // There are three possible backgrounds. When live with an active duel, the battle layout
        // is used. When live without a duel and with the camera on, the full-screen local renderer
        // is used. Otherwise nothing is drawn and the black Box shows through, for example when
        // live with the camera off.
        if (uiState.isLive && duelActive && uiState.duel != null) {
            // With the camera off, the host side gets a null track while the challenger's track is
            // unaffected. Hard-coded fallback labels replace blank names. Every renderer on this
            // screen gets its context from viewModel.eglContext().
            LiveDuelBattleLayout(
                duel = uiState.duel!!,
                hostVideoTrack = if (!uiState.isCameraOff) uiState.localVideoTrack else null,
                challengerVideoTrack = guestVideoTrack,
                hostLabel = uiState.hostDisplayName.ifBlank { "Вы" },
                challengerLabel = uiState.duel!!.challengerName.ifBlank { "Соперник" },
                hostPhotoUrl = uiState.hostPhotoUrl,
                challengerPhotoUrl = uiState.duel!!.challengerPhotoUrl,
                eglContext = viewModel.eglContext(),
                hostIsLocal = true,
                modifier = Modifier.fillMaxSize(),
            )
        } else if (uiState.isLive && !uiState.isCameraOff) {
            // Solo view: the local track fills the screen, and it is drawn only when isCameraOff
            // is false.
            LiveStreamVideoRenderer(
                videoTrack = uiState.localVideoTrack,
                eglContext = viewModel.eglContext(),
                modifier = Modifier.fillMaxSize(),
                mirror = true,
            )
        }

        // The picture-in-picture appears only outside a duel. During a duel the challenger's track
        // is drawn in the battle layout instead. The 200dp bottom inset lifts it above the bottom
        // edge, where the chat panel and control row sit.
        if (uiState.isLive && !duelActive && uiState.coHostVideoTracks.isNotEmpty()) {
            LiveCoHostPipOverlay(
                coHostVideoTracks = uiState.coHostVideoTracks,
                coHostNames = coHostNames,
                coHostPhotoUrls = coHostPhotos,
                eglContext = viewModel.eglContext(),
                isHost = true,
                onStartDuel = viewModel::startDuelWithCoHost,
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(end = 8.dp, bottom = 200.dp),
            )
        }

        // Both overlays exist only while live. The avatars can open the requests sheet or approve
        // directly.
        if (uiState.isLive) {
            LivePendingCoHostAvatars(
                requests = uiState.coHostRequests,
                onOpenPanel = viewModel::toggleCoHostRequestsPanel,
                onApprove = viewModel::approveCoHost,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 8.dp)
                    .statusBarsPadding()
                    .padding(top = 120.dp),
            )

            // The overlay sits 88dp below the top edge so that it clears the top bar row.
            LiveInteractiveOverlay(
                features = uiState.interactiveFeatures,
                onVotePoll = { _, _ -> },
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 88.dp),
            )
        }

        // The controls column is padded for both system bars. Its first child is the top bar,
        // which is always shown. The rest is either the setup form or the live chat and controls,
        // chosen by isLive.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .navigationBarsPadding(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // While live, tapping close only calls stopLive and the screen stays until the
                // Finished event arrives. When not live, it leaves at once through onBack,
                // matching the back handler.
                IconButton(
                    onClick = {
                        if (uiState.isLive) viewModel.stopLive() else onBack()
                    },
                ) {
                    Text(
                        text = stringResource(R.string.live_cd_close),
                        color = Color.White,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                // The badge, elapsed label and viewer count appear only while live. The badge
                // click does nothing.
                if (uiState.isLive) {
                    ReelsLiveBadge(onClick = {})
                    Text(
                        text = uiState.elapsedLabel,
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(start = 10.dp),
                    )
                    // This weighted empty Box takes up the free width, pushing the viewer count to
                    // the right edge.
                    Box(modifier = Modifier.weight(1f))
                    // The count is the size of the participants list, the same list the
                    // participants sheet and the participants button description use.
                    val viewerCount = uiState.participants.size
                    Text(
                        text = stringResource(
                            R.string.live_viewers_count,
                            viewerCount,
                        ),
                        color = Color.White.copy(alpha = 0.85f),
                        style = MaterialTheme.typography.labelMedium,
                    )
                }
            }

            // weight(1f) gives the form a bounded height, which verticalScroll needs in order to
            // scroll instead of growing past the screen.
            if (!uiState.isLive) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .verticalScroll(rememberScrollState())
                        .padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    Text(
                        text = stringResource(R.string.live_go_live_title),
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                        style = MaterialTheme.typography.headlineSmall,
                    )

                    // The field is controlled. It shows uiState.title, so typed text appears only
                    // once the view model updates the title in state.
                    OutlinedTextField(
                        value = uiState.title,
                        onValueChange = viewModel::onTitleChange,
                        label = { Text(stringResource(R.string.live_title_hint)) },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedBorderColor = Color(0xFFFF1744),
                            unfocusedBorderColor = Color.White.copy(alpha = 0.4f),
                            focusedLabelColor = Color(0xFFFF1744),
                            unfocusedLabelColor = Color.White.copy(alpha = 0.6f),
                        ),
                    )

                    // The description field shows between two and four lines, and longer text
                    // scrolls inside the field.
                    OutlinedTextField(
                        value = uiState.description,
                        onValueChange = viewModel::onDescriptionChange,
                        label = { Text(stringResource(R.string.live_description_hint)) },
                        modifier = Modifier.fillMaxWidth(),
                        maxLines = 4,
                        minLines = 2,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                            focusedBorderColor = Color(0xFFFF1744),
                            unfocusedBorderColor = Color.White.copy(alpha = 0.4f),
                        ),
                    )

                    Text(
                        text = stringResource(R.string.live_category_label),
                        color = Color.White.copy(alpha = 0.8f),
                    )
                    GoLiveCategoryPicker(
                        selected = uiState.category,
                        onSelect = viewModel::onCategoryChange,
                    )

                    // Hashtags are kept as the raw input string. This screen does no splitting or
                    // validation.
                    OutlinedTextField(
                        value = uiState.hashtagsInput,
                        onValueChange = viewModel::onHashtagsChange,
                        label = { Text(stringResource(R.string.live_hashtags_hint)) },
                        modifier = Modifier.fillMaxWidth(),
                        singleLine = true,
                        colors = OutlinedTextFieldDefaults.colors(
                            focusedTextColor = Color.White,
                            unfocusedTextColor = Color.White,
                        ),
                    )

                    Text(
                        text = stringResource(R.string.live_cohost_layout_label),
                        color = Color.White.copy(alpha = 0.8f),
                    )
                    CoHostLayoutPicker(
                        selected = uiState.coHostLayoutMode,
                        onSelect = viewModel::onCoHostLayoutChange,
                    )

                    // Errors are shown only in the setup form, not in the live layout.
                    uiState.error?.let { error ->
                        Text(
                            text = error,
                            color = Color(0xFFFF5252),
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }

                    // Permissions are checked at click time. If both are held, the broadcast
                    // starts at once. Otherwise both are requested, even one already granted, and
                    // the launcher callback starts only if every result is true. Example: camera
                    // granted and audio denied leads to a request for both, and granting audio
                    // yields two true values, which then start the broadcast.
                    Button(
                        onClick = {
                            val hasAudio = ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.RECORD_AUDIO,
                            ) == PackageManager.PERMISSION_GRANTED
                            val hasCamera = ContextCompat.checkSelfPermission(
                                context,
                                Manifest.permission.CAMERA,
                            ) == PackageManager.PERMISSION_GRANTED
                            if (hasAudio && hasCamera) {
                                viewModel.startLive()
                            } else {
                                permissionLauncher.launch(
                                    arrayOf(
                                        Manifest.permission.RECORD_AUDIO,
                                        Manifest.permission.CAMERA,
                                    ),
                                )
                            }
                        },
                        enabled = !uiState.isStarting,
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(12.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFF1744),
                            contentColor = Color.White,
                        ),
                    ) {
                        // While isStarting is true the label changes and the button is disabled,
                        // so further taps cannot start a second request.
                        Text(
                            text = if (uiState.isStarting) {
                                stringResource(R.string.live_starting)
                            } else {
                                stringResource(R.string.live_start_broadcast)
                            },
                        )
                    }
                }
            } else {
                // This weighted spacer pushes the chat panel and control row to the bottom of the
                // column.
                Box(modifier = Modifier.weight(1f))

                // The chat draft and sending flag live in uiState, and sending goes through
                // sendComment.
                LiveChatPanel(
                    comments = uiState.comments,
                    draft = uiState.commentDraft,
                    isSending = uiState.isSendingComment,
                    onDraftChange = viewModel::onCommentDraftChange,
                    onSend = viewModel::sendComment,
                )

                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The inner row takes the remaining width and scrolls sideways when the
                    // buttons overflow. The end button after it stays fixed at the right.
                    Row(
                        modifier = Modifier
                            .weight(1f)
                            .horizontalScroll(rememberScrollState()),
                        horizontalArrangement = Arrangement.spacedBy(2.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // The mic icon and its red tint both follow isMicMuted.
                        IconButton(onClick = viewModel::toggleMic) {
                            Icon(
                                imageVector = if (uiState.isMicMuted) {
                                    Icons.Filled.MicOff
                                } else {
                                    Icons.Filled.Mic
                                },
                                contentDescription = stringResource(R.string.live_toggle_mic),
                                tint = if (uiState.isMicMuted) Color(0xFFFF1744) else Color.White,
                            )
                        }
                        // isCameraOff also decides whether the local track is rendered in the
                        // background and given to the duel layout.
                        IconButton(onClick = viewModel::toggleCamera) {
                            Icon(
                                imageVector = if (uiState.isCameraOff) {
                                    Icons.Filled.VideocamOff
                                } else {
                                    Icons.Filled.Videocam
                                },
                                contentDescription = stringResource(R.string.live_toggle_camera),
                                tint = if (uiState.isCameraOff) Color(0xFFFF1744) else Color.White,
                            )
                        }
                        IconButton(onClick = viewModel::switchCamera) {
                            Text("🔄", color = Color.White)
                        }
                        // The badge is drawn only when pendingCoHostCount is above zero, and it
                        // shows at most 9. For example, 12 pending requests display as "9".
                        IconButton(onClick = viewModel::toggleCoHostRequestsPanel) {
                            Box {
                                Icon(
                                    imageVector = Icons.Filled.Groups,
                                    contentDescription = null,
                                    tint = Color.White,
                                )
                                if (pendingCoHostCount > 0) {
                                    Box(
                                        modifier = Modifier
                                            .align(Alignment.TopEnd)
                                            .size(16.dp)
                                            .background(Color(0xFFFF1744), CircleShape),
                                        contentAlignment = Alignment.Center,
                                    ) {
                                        Text(
                                            text = pendingCoHostCount.coerceAtMost(9).toString(),
                                            color = Color.White,
                                            fontSize = 9.sp,
                                            fontWeight = FontWeight.Bold,
                                        )
                                    }
                                }
                            }
                        }
                        IconButton(onClick = viewModel::toggleInteractiveSheet) {
                            Text("⚡", color = Color.White)
                        }
                        // The content description is formatted with the current participant count.
                        IconButton(onClick = viewModel::toggleParticipantsPanel) {
                            Icon(
                                imageVector = Icons.Filled.People,
                                contentDescription = stringResource(
                                    R.string.live_participants_title,
                                    uiState.participants.size,
                                ),
                                tint = Color.White,
                            )
                        }
                    }
                    // The end button is disabled while isStopping is true, so repeated taps don't
                    // call stopLive again mid-stop. Leaving the screen still waits for the
                    // Finished event.
                    IconButton(
                        onClick = viewModel::stopLive,
                        enabled = !uiState.isStopping,
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .size(48.dp)
                            .background(Color(0xFFFF1744), CircleShape),
                    ) {
                        Text("📞", color = Color.White)
                    }
                }
            }
        }

        // The snackbar host is the last child and draws above everything. Only duel toasts are
        // shown through it.
        SnackbarHost(
            hostState = snackbar,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .navigationBarsPadding(),
        )
    }
}
