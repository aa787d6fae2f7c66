/*
 * Compose screens for a video call flow: a host that turns incoming-call events into navigation,
 * outgoing one-to-one and conference dialing screens, an incoming call screen, and the in-call
 * screen. The dialing, incoming and in-call screens read their view model's uiState as
 * lifecycle-aware state and collect its one-shot events in a LaunchedEffect keyed on the view
 * model, mapping each event to a navigation callback. Before media can start, these screens check
 * RECORD_AUDIO and CAMERA and, if either is missing, launch a multiple-permission request. A full
 * grant proceeds, and anything else cancels, rejects or ends the call. Outgoing screens run the
 * check once a callId exists, the incoming screen when an accept is requested, and the in-call
 * screen once on entry.
 */
package tj.stud.gapzan.feature.videocalls.presentation.screen

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Cameraswitch
import androidx.compose.material.icons.filled.GroupAdd
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.MicOff
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material.icons.filled.VideocamOff
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.ConferenceParticipantPickerSheet
import tj.stud.gapzan.core.ui.components.GapZanCallKind
import tj.stud.gapzan.core.ui.components.GapZanCallScreen
import tj.stud.gapzan.core.ui.components.GapZanKeepScreenOn
import tj.stud.gapzan.feature.videocalls.R
import tj.stud.gapzan.feature.videocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.videocalls.presentation.components.VideoCallPipLayout
import tj.stud.gapzan.feature.videocalls.presentation.components.rememberIsInPictureInPictureMode
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.ActiveVideoCallEvent
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.ActiveVideoCallViewModel
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.IncomingVideoCallEvent
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.IncomingVideoCallViewModel
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.OutgoingConferenceVideoCallViewModel
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.OutgoingVideoCallEvent
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.OutgoingVideoCallViewModel
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.VideoCallIncomingHostEvent
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.VideoCallIncomingHostViewModel

/**
 * Draws no UI and only forwards events. The view model has no default, so the caller must supply
 * it, and collection lasts only while this composable stays in composition.
 */
@Composable
fun VideoCallIncomingHost(
    onIncoming: (String) -> Unit,
    viewModel: VideoCallIncomingHostViewModel
) {
    // Keyed on the view model instance, so passing a different instance cancels the old collection
    // and starts a new one. Each Incoming event hands its callId to onIncoming.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is VideoCallIncomingHostEvent.Incoming -> onIncoming(event.callId)
            }
        }
    }
}

/**
 * Outgoing one-to-one video call screen. WebRTC start is gated on the call having an id and on mic
 * plus camera permission, and the view model's events drive navigation to the active call or out
 * of the flow.
 */
@Composable
fun OutgoingVideoCallScreen(
    onActive: (String) -> Unit,
    onFinished: () -> Unit,
    viewModel: OutgoingVideoCallViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // The launcher is registered during composition so that it can be launched from the effect
    // below. An empty result map, as from a cancelled request, fails the isNotEmpty check and
    // cancels the call just like a denial.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { grants ->
        if (grants.isNotEmpty() && grants.values.all { it }) {
            viewModel.startWebRtcIfReady()
        } else {
            viewModel.cancel()
        }
    }

    // Keyed on callId, so the check runs on first composition and again each time the id changes.
    // While the id is null it returns at once, so no prompt appears before the call exists. For
    // example, a change from null to an id triggers exactly one check.
    LaunchedEffect(uiState.callId) {
        if (uiState.callId == null) return@LaunchedEffect
        val hasMic = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        val hasCamera = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        // Both permissions must already be granted to skip the dialog. If either one is missing,
        // both are requested together.
        if (hasMic && hasCamera) {
            viewModel.startWebRtcIfReady()
        } else {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                )
            )
        }
    }

    // Collection runs for the life of this composition. NavigateActive passes its callId on, and
    // Finished leaves the flow.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is OutgoingVideoCallEvent.NavigateActive -> onActive(event.callId)
                is OutgoingVideoCallEvent.Finished -> onFinished()
            }
        }
    }

    // The cancel button is hidden while loading. The raw status string is turned into a localized
    // label by outgoingStatusText.
    GapZanCallScreen(
        callKind = GapZanCallKind.VIDEO,
        contactName = uiState.peerName,
        statusText = uiState.statusText.outgoingStatusText(),
        title = stringResource(R.string.videocalls_outgoing),
        isLoading = uiState.isLoading,
        showCancel = !uiState.isLoading,
        acceptLabel = stringResource(R.string.videocalls_accept),
        cancelLabel = stringResource(R.string.videocalls_end),
        declineLabel = stringResource(R.string.videocalls_decline),
        unmuteLabel = stringResource(R.string.videocalls_unmute),
        muteLabel = stringResource(R.string.videocalls_mute),
        onCancel = viewModel::cancel
    )
}

/**
 * Conference variant of the outgoing screen with the same permission gating, callId wait and
 * navigation. Its view model emits OutgoingVideoCallEvent, so the same event handling applies.
 */
@Composable
fun OutgoingConferenceVideoCallScreen(
    onActive: (String) -> Unit,
    onFinished: () -> Unit,
    viewModel: OutgoingConferenceVideoCallViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // All permissions granted starts WebRTC. A denial or an empty result cancels the conference
    // call.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { grants ->
        if (grants.isNotEmpty() && grants.values.all { it }) {
            viewModel.startWebRtcIfReady()
        } else {
            viewModel.cancel()
        }
    }

    // Does nothing until the view model has a callId, then checks mic and camera once for each new
    // id.
    LaunchedEffect(uiState.callId) {
        if (uiState.callId == null) return@LaunchedEffect
        val hasMic = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        val hasCamera = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        if (hasMic && hasCamera) {
            viewModel.startWebRtcIfReady()
        } else {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                )
            )
        }
    }

    // Uses the outgoing event type, so this conference screen navigates exactly like the
    // one-to-one screen.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is OutgoingVideoCallEvent.NavigateActive -> onActive(event.callId)
                is OutgoingVideoCallEvent.Finished -> onFinished()
            }
        }
    }

    GapZanCallScreen(
        callKind = GapZanCallKind.VIDEO,
        contactName = uiState.peerName,
        statusText = uiState.statusText.outgoingStatusText(),
        title = stringResource(R.string.videocalls_outgoing),
        isLoading = uiState.isLoading,
        showCancel = !uiState.isLoading,
        acceptLabel = stringResource(R.string.videocalls_accept),
        cancelLabel = stringResource(R.string.videocalls_end),
        declineLabel = stringResource(R.string.videocalls_decline),
        unmuteLabel = stringResource(R.string.videocalls_unmute),
        muteLabel = stringResource(R.string.videocalls_mute),
        onCancel = viewModel::cancel
    )
}

/**
 * Maps the raw status through CallStatus.fromRaw to a localized label. It must be composable
 * because stringResource reads from composition. The when has no else branch, so every value
 * fromRaw can return is covered, and ACCEPTED is shown as connecting.
 */
@Composable
private fun String.outgoingStatusText(): String = when (CallStatus.fromRaw(this)) {
    CallStatus.RINGING -> stringResource(R.string.videocalls_ringing)
    CallStatus.ACCEPTED -> stringResource(R.string.videocalls_connecting)
    CallStatus.REJECTED -> stringResource(R.string.videocalls_declined)
    CallStatus.ENDED -> stringResource(R.string.videocalls_ended)
    CallStatus.MISSED -> stringResource(R.string.videocalls_missed)
}

/**
 * Incoming video call screen. An accept can come from the answer button or from autoAccept, and
 * both go through the same permission check. Back and decline reject the call.
 */
@Composable
fun IncomingVideoCallScreen(
    onActive: (String) -> Unit,
    onFinished: () -> Unit,
    autoAccept: Boolean = false,
    viewModel: IncomingVideoCallViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Set while an accept waits for the permission dialog result.
    var pendingAccept by remember { mutableStateOf(false) }

    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { grants ->
        val allGranted = grants.isNotEmpty() && grants.values.all { it }
        // Accept runs only if every permission was granted and an accept was waiting. All-granted
        // with nothing pending does nothing. Any denial rejects the call even with no accept
        // pending, and clears the flag. An empty result map, as from a cancelled request, counts
        // as a denial.
        if (allGranted && pendingAccept) {
            // The flag is cleared before accepting so that a later grant result cannot accept a
            // second time.
            pendingAccept = false
            viewModel.accept()
        } else if (!allGranted) {
            pendingAccept = false
            viewModel.reject()
        }
    }

    // NavigateActive hands its callId to onActive, and Finished leaves the screen.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is IncomingVideoCallEvent.NavigateActive -> onActive(event.callId)
                is IncomingVideoCallEvent.Finished -> onFinished()
            }
        }
    }

    // Keyed on autoAccept, so it runs on first composition and whenever the flag changes. Only a
    // true value acts, and false does nothing. With both permissions granted the call is accepted
    // without showing any UI prompt.
    LaunchedEffect(autoAccept) {
        if (autoAccept) {
            val hasMic = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO
            ) == PackageManager.PERMISSION_GRANTED
            val hasCamera = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
            if (hasMic && hasCamera) {
                viewModel.accept()
            } else {
                // pendingAccept is set before launching so that the grant callback knows an accept
                // is waiting and calls accept. Without it a full grant would do nothing.
                pendingAccept = true
                permissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA
                    )
                )
            }
        }
    }

    // Back rejects the call, but only while not loading. While loading the handler is disabled and
    // the back press goes to other handlers.
    BackHandler(enabled = !uiState.isLoading) {
        viewModel.reject()
    }

    // Same check as the autoAccept path, used for the answer button. With permissions already
    // granted it accepts at once; otherwise it marks the accept as pending and asks for both
    // permissions.
    val onAnswer = {
        val hasMic = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        val hasCamera = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        if (hasMic && hasCamera) {
            viewModel.accept()
        } else {
            pendingAccept = true
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                )
            )
        }
    }

    // The status label is always the fixed ringing text, not derived from state. isIncoming is set
    // so that accept and decline actions are offered.
    GapZanCallScreen(
        callKind = GapZanCallKind.VIDEO,
        contactName = uiState.callerName,
        statusText = stringResource(R.string.videocalls_ringing),
        title = stringResource(R.string.videocalls_incoming),
        isLoading = uiState.isLoading,
        isIncoming = true,
        showCancel = !uiState.isLoading,
        acceptLabel = stringResource(R.string.videocalls_accept),
        declineLabel = stringResource(R.string.videocalls_decline),
        cancelLabel = stringResource(R.string.videocalls_end),
        unmuteLabel = stringResource(R.string.videocalls_unmute),
        muteLabel = stringResource(R.string.videocalls_mute),
        onAccept = onAnswer,
        onDecline = viewModel::reject
    )
}

/**
 * In-call screen. It keeps the display on while composed, starts local media once permissions
 * allow, lets the user minimize with back, and shows video with an overlay of call info and
 * controls.
 */
@Composable
fun ActiveVideoCallScreen(
    onFinished: () -> Unit,
    onMinimized: () -> Unit,
    viewModel: ActiveVideoCallViewModel = hiltViewModel()
) {
    GapZanKeepScreenOn()
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // All permissions granted starts media. A denial or an empty result ends the call.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { grants ->
        if (grants.isNotEmpty() && grants.values.all { it }) {
            viewModel.startMedia()
        } else {
            viewModel.endCall()
        }
    }

    // Keyed on Unit, so it runs once each time the screen enters composition, not on
    // recomposition, and either starts media or asks for permissions.
    LaunchedEffect(Unit) {
        val hasMic = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        val hasCamera = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.CAMERA
        ) == PackageManager.PERMISSION_GRANTED
        if (hasMic && hasCamera) {
            viewModel.startMedia()
        } else {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.CAMERA
                )
            )
        }
    }

    // Finished and Minimized both leave this screen, through different callbacks.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is ActiveVideoCallEvent.Finished -> onFinished()
                is ActiveVideoCallEvent.Minimized -> onMinimized()
            }
        }
    }

    // Always enabled. Back minimizes rather than ends the call, and ending is left to the end-call
    // button.
    BackHandler {
        viewModel.minimize()
    }

    // The picker sheet appears only while the view model's showParticipantPicker flag is set.
    // Search text, selection and dismissal all go back to the view model.
    if (uiState.showParticipantPicker) {
        ConferenceParticipantPickerSheet(
            title = stringResource(R.string.videocalls_add_participant_title),
            searchHint = stringResource(R.string.videocalls_add_participant_hint),
            emptyLabel = stringResource(R.string.videocalls_add_participant_empty),
            query = uiState.participantSearchQuery,
            onQueryChange = viewModel::onParticipantSearchQueryChange,
            results = uiState.participantSearchResults,
            recommendations = uiState.participantRecommendations,
            isSearching = uiState.isSearchingParticipants,
            isLoadingRecommendations = uiState.isLoadingParticipantRecommendations,
            recommendationsTitle = stringResource(tj.stud.gapzan.core.ui.R.string.participant_picker_recommendations),
            noRecommendationsLabel = stringResource(tj.stud.gapzan.core.ui.R.string.participant_picker_no_recommendations),
            inviteError = uiState.inviteError,
            isInviting = uiState.isInvitingParticipant,
            onUserClick = viewModel::onParticipantSelected,
            onDismiss = viewModel::onDismissParticipantPicker
        )
    }

    // In picture-in-picture only the video layout is drawn, and the name, status and controls
    // overlay is skipped.
    val inPipMode = rememberIsInPictureInPictureMode()

    // Black background behind the video, padded clear of the status and navigation bars.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .statusBarsPadding()
            .navigationBarsPadding()
    ) {
        // Drawn first inside the Box so that the text and button overlays below sit on top of the
        // video.
        VideoCallPipLayout(
            eglContext = uiState.eglContext,
            localVideoTrack = uiState.localVideoTrack,
            primaryRemoteVideoTrack = uiState.primaryRemoteVideoTrack,
            pipRemoteVideoTracks = uiState.pipRemoteVideoTracks,
            isLocalVideoEnabled = uiState.isVideoEnabled,
            isConnecting = uiState.isConnecting,
            connectionFailed = uiState.connectionFailed,
            modifier = Modifier.fillMaxSize()
        )

        if (!inPipMode) {
            Column(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = uiState.peerName,
                    color = Color.White,
                    style = MaterialTheme.typography.titleLarge
                )
                // The branches are checked in order: a failed connection wins over connecting,
                // which wins over the participant count. With 3 or more participants and 75
                // seconds, the text is the localized count followed by a middle dot and 01:15.
                // With 2 participants it is just 01:15.
                val statusText = when {
                    uiState.connectionFailed -> stringResource(R.string.videocalls_connection_failed)
                    uiState.isConnecting -> stringResource(R.string.videocalls_connecting)
                    uiState.participantCount > 2 -> stringResource(
                        R.string.videocalls_participant_count,
                        uiState.participantCount
                    ) + " · " + formatDuration(uiState.durationSeconds)
                    else -> formatDuration(uiState.durationSeconds)
                }
                Text(
                    text = statusText,
                    color = Color.White.copy(alpha = 0.85f),
                    style = MaterialTheme.typography.bodyMedium
                )
            }

            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 24.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Each icon reflects the current state: MicOff when muted, VideocamOff when video
                // is off, VolumeOff when the speaker is off.
                VideoCallControlButton(
                    icon = if (uiState.isMuted) Icons.Filled.MicOff else Icons.Filled.Mic,
                    onClick = viewModel::toggleMute
                )
                VideoCallControlButton(
                    icon = if (uiState.isVideoEnabled) Icons.Filled.Videocam else Icons.Filled.VideocamOff,
                    onClick = viewModel::toggleVideo
                )
                VideoCallControlButton(
                    icon = Icons.Filled.Cameraswitch,
                    onClick = viewModel::switchCamera
                )
                VideoCallControlButton(
                    icon = if (uiState.isSpeakerOn) Icons.Filled.VolumeUp else Icons.Filled.VolumeOff,
                    onClick = viewModel::toggleSpeaker
                )
                // This button overrides the default container color. The click goes to the view
                // model, which controls showParticipantPicker.
                VideoCallControlButton(
                    icon = Icons.Filled.GroupAdd,
                    onClick = viewModel::onAddParticipantClick,
                    containerColor = Color(0xFF7C3AED)
                )
                // The end-call button is built here rather than with VideoCallControlButton so
                // that it can be larger, 64dp against 52dp, and use its own color.
                FloatingActionButton(
                    onClick = viewModel::endCall,
                    shape = CircleShape,
                    containerColor = Color(0xFFEF4444),
                    modifier = Modifier.size(64.dp)
                ) {
                    Icon(
                        imageVector = Icons.Filled.CallEnd,
                        contentDescription = null,
                        tint = Color.White
                    )
                }
            }
        }
    }
}

/**
 * Circular 52dp button with a white icon and no content description, used for each in-call control
 * except end call. containerColor defaults to a slate color.
 */
@Composable
private fun VideoCallControlButton(
    icon: ImageVector,
    onClick: () -> Unit,
    containerColor: Color = Color(0xFF475569)
) {
    FloatingActionButton(
        onClick = onClick,
        shape = CircleShape,
        containerColor = containerColor,
        modifier = Modifier.size(52.dp)
    ) {
        Icon(
            imageVector = icon,
            contentDescription = null,
            tint = Color.White
        )
    }
}

/**
 * Formats seconds as zero-padded minutes and seconds. Minutes are not wrapped into hours: 75 gives
 * 01:15 and 3725 gives 62:05.
 */
private fun formatDuration(seconds: Int): String {
    val m = seconds / 60
    val s = seconds % 60
    return "%02d:%02d".format(m, s)
}
