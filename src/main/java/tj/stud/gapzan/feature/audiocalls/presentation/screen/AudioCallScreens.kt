/*
 * Compose screens for the audio-call flow, each driven by a Hilt or passed-in view model. Each
 * screen reads the view model's `uiState` with `collectAsStateWithLifecycle`, collects its
 * one-shot `events` in a `LaunchedEffect` keyed on the view model, and turns them into navigation
 * callbacks. All four call screens render through the shared `GapZanCallScreen`. Media only starts
 * once RECORD_AUDIO is granted: the outgoing screens check it after a `callId` exists, the
 * incoming screen checks on accept, and the active screen checks on entry. A denial cancels,
 * rejects or ends the call, so no call stays open without a microphone.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.screen

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.ConferenceParticipantPickerSheet
import tj.stud.gapzan.core.ui.components.GapZanCallKind
import tj.stud.gapzan.core.ui.components.GapZanCallScreen
import tj.stud.gapzan.feature.audiocalls.R
import tj.stud.gapzan.feature.audiocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.ActiveAudioCallEvent
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.ActiveAudioCallViewModel
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.AudioCallIncomingHostEvent
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.AudioCallIncomingHostViewModel
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.IncomingAudioCallEvent
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.IncomingAudioCallViewModel
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.OutgoingAudioCallEvent
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.OutgoingAudioCallViewModel
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.OutgoingConferenceAudioCallViewModel

/**
 * Draws no UI; it only listens for incoming-call events while it is in composition and hands each
 * call id to `onIncoming`. Keying the effect on `viewModel` restarts collection if a different
 * instance is passed in.
 */
@Composable
fun AudioCallIncomingHost(
    onIncoming: (String) -> Unit,
    viewModel: AudioCallIncomingHostViewModel,
) {
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is AudioCallIncomingHostEvent.Incoming -> onIncoming(event.callId)
            }
        }
    }
}

/**
 * Outgoing one-to-one call. The view model first produces a `callId`; only then is the microphone
 * permission checked and WebRTC started. The screen leaves through `NavigateActive` or `Finished`
 * events.
 */
@Composable
fun OutgoingAudioCallScreen(
    onActive: (String) -> Unit,
    onFinished: () -> Unit,
    viewModel: OutgoingAudioCallViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // The launcher is registered on every composition so it exists before `launch` is called
    // below. A granted result starts WebRTC, while a denied one cancels the outgoing call rather
    // than leaving it ringing without audio.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) viewModel.startWebRtcIfReady() else viewModel.cancel()
    }

    // Keyed on `callId`, so it reruns only when the id changes. While the id is null no call
    // exists yet and nothing starts. For example, a change from null to "abc" runs the permission
    // check exactly once for "abc".
    LaunchedEffect(uiState.callId) {
        if (uiState.callId == null) return@LaunchedEffect
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (granted) viewModel.startWebRtcIfReady() else permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }

    // Collection lives as long as this screen is composed. Events emitted while it is not composed
    // are only seen if the view model's `events` flow buffers them.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is OutgoingAudioCallEvent.NavigateActive -> onActive(event.callId)
                OutgoingAudioCallEvent.Finished -> onFinished()
            }
        }
    }

    // The cancel button is hidden while `isLoading` is true, so the call cannot be cancelled from
    // the UI during that phase.
    GapZanCallScreen(
        callKind = GapZanCallKind.AUDIO,
        title = stringResource(R.string.audiocalls_outgoing),
        contactName = uiState.peerName,
        statusText = outgoingStatusText(uiState.statusText),
        isLoading = uiState.isLoading,
        showCancel = !uiState.isLoading,
        cancelLabel = stringResource(R.string.audiocalls_end),
        declineLabel = stringResource(R.string.audiocalls_decline),
        onCancel = viewModel::cancel,
        acceptLabel = stringResource(R.string.audiocalls_accept),
        unmuteLabel = stringResource(R.string.audiocalls_unmute),
        muteLabel = stringResource(R.string.audiocalls_mute),
    )
}

/**
 * Same permission, start and navigation wiring as `OutgoingAudioCallScreen`, backed by the
 * conference view model. It maps the same `OutgoingAudioCallEvent` types, so both screens navigate
 * identically.
 */
@Composable
fun OutgoingConferenceAudioCallScreen(
    onActive: (String) -> Unit,
    onFinished: () -> Unit,
    viewModel: OutgoingConferenceAudioCallViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) viewModel.startWebRtcIfReady() else viewModel.cancel()
    }

    LaunchedEffect(uiState.callId) {
        if (uiState.callId == null) return@LaunchedEffect
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (granted) viewModel.startWebRtcIfReady() else permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }

    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is OutgoingAudioCallEvent.NavigateActive -> onActive(event.callId)
                OutgoingAudioCallEvent.Finished -> onFinished()
            }
        }
    }

    GapZanCallScreen(
        callKind = GapZanCallKind.AUDIO,
        title = stringResource(R.string.audiocalls_outgoing),
        contactName = uiState.peerName,
        statusText = outgoingStatusText(uiState.statusText),
        isLoading = uiState.isLoading,
        showCancel = !uiState.isLoading,
        cancelLabel = stringResource(R.string.audiocalls_end),
        declineLabel = stringResource(R.string.audiocalls_decline),
        onCancel = viewModel::cancel,
        acceptLabel = stringResource(R.string.audiocalls_accept),
        unmuteLabel = stringResource(R.string.audiocalls_unmute),
        muteLabel = stringResource(R.string.audiocalls_mute),
    )
}

@Composable
fun IncomingAudioCallScreen(
    onActive: (String) -> Unit,
    onFinished: () -> Unit,
    autoAccept: Boolean = false,
    viewModel: IncomingAudioCallViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // True while an accept is waiting for the microphone permission result.
    var pendingAccept by remember { mutableStateOf(false) }

    // The permission result accepts only if an accept is pending. A grant with no pending accept
    // does nothing, while a denial always clears the flag and rejects the call.
    val micPermissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted && pendingAccept) {
            pendingAccept = false
            viewModel.accept()
        } else if (!granted) {
            pendingAccept = false
            viewModel.reject()
        }
    }

    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is IncomingAudioCallEvent.NavigateActive -> onActive(event.callId)
                IncomingAudioCallEvent.Finished -> onFinished()
            }
        }
    }

    // Runs when the screen first composes, and again whenever `autoAccept` changes. With
    // `autoAccept` true it accepts the call without a tap, going through the same microphone check
    // as the accept button.
    LaunchedEffect(autoAccept) {
        if (autoAccept) {
            val hasMic = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO,
            ) == PackageManager.PERMISSION_GRANTED
            if (hasMic) {
                viewModel.accept()
            } else {
                pendingAccept = true
                micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        }
    }

    // Back rejects the call, but only while not loading. During loading the handler is disabled
    // and back falls through to the next handler.
    BackHandler(enabled = !uiState.isLoading) { viewModel.reject() }

    GapZanCallScreen(
        callKind = GapZanCallKind.AUDIO,
        title = stringResource(R.string.audiocalls_incoming),
        contactName = uiState.callerName,
        statusText = stringResource(R.string.audiocalls_ringing),
        isLoading = uiState.isLoading,
        isIncoming = true,
        showCancel = !uiState.isLoading,
        cancelLabel = stringResource(R.string.audiocalls_end),
        declineLabel = stringResource(R.string.audiocalls_decline),
        acceptLabel = stringResource(R.string.audiocalls_accept),
        unmuteLabel = stringResource(R.string.audiocalls_unmute),
        muteLabel = stringResource(R.string.audiocalls_mute),
        onAccept = {
            val hasMic = ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.RECORD_AUDIO,
            ) == PackageManager.PERMISSION_GRANTED
            if (hasMic) {
                viewModel.accept()
            } else {
                // Marking the accept as pending before launching lets the launcher callback tell a
                // user-initiated accept apart from a stray grant.
                pendingAccept = true
                micPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
            }
        },
        onDecline = viewModel::reject,
    )
}

/**
 * In-call screen. It starts media after the permission check, shows live status, duration and
 * participant count, and hosts the add-participant sheet. Ending the call arrives as a `Finished`
 * event.
 */
@Composable
fun ActiveAudioCallScreen(
    onFinished: () -> Unit,
    viewModel: ActiveAudioCallViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // A denied permission ends the call, because the call is already active and cannot continue
    // without a microphone.
    val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) viewModel.startMedia() else viewModel.endCall()
    }

    // Keyed on `Unit`, so it runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        val granted = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
        if (granted) viewModel.startMedia() else permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }

    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                ActiveAudioCallEvent.Finished -> onFinished()
            }
        }
    }

    // The picker sheet is shown only while the view model sets `showParticipantPicker`. Search
    // text, results, invite progress and dismissal all round-trip through the view model, so the
    // sheet holds no state of its own.
    if (uiState.showParticipantPicker) {
        ConferenceParticipantPickerSheet(
            title = stringResource(R.string.audiocalls_add_participant_title),
            searchHint = stringResource(R.string.audiocalls_add_participant_hint),
            emptyLabel = stringResource(R.string.audiocalls_add_participant_empty),
            recommendationsTitle = stringResource(tj.stud.gapzan.core.ui.R.string.participant_picker_recommendations),
            noRecommendationsLabel = stringResource(tj.stud.gapzan.core.ui.R.string.participant_picker_no_recommendations),
            query = uiState.participantSearchQuery,
            onQueryChange = viewModel::onParticipantSearchQueryChange,
            results = uiState.participantSearchResults,
            recommendations = uiState.participantRecommendations,
            isSearching = uiState.isSearchingParticipants,
            isLoadingRecommendations = uiState.isLoadingParticipantRecommendations,
            inviteError = uiState.inviteError,
            isInviting = uiState.isInvitingParticipant,
            onUserClick = viewModel::onParticipantSelected,
            onDismiss = viewModel::onDismissParticipantPicker,
        )
    }

    GapZanCallScreen(
        callKind = GapZanCallKind.AUDIO,
        title = stringResource(R.string.audiocalls_active),
        contactName = uiState.peerName,
        statusText = when {
            // Checked in order: failure wins over connecting, which wins over the timer. For
            // example, with `connectionFailed` true and `isConnecting` true the failure text is
            // shown. The spinner likewise shows only when connecting and not failed.
            uiState.connectionFailed -> stringResource(R.string.audiocalls_connection_failed)
            uiState.isConnecting -> stringResource(R.string.audiocalls_connecting)
            else -> formatDuration(uiState.durationSeconds)
        },
        isLoading = uiState.isConnecting && !uiState.connectionFailed,
        participantHint = when {
            uiState.connectionFailed -> stringResource(R.string.audiocalls_connection_failed_hint)
            // The count hint appears only above two participants, so a plain two-party call shows
            // no hint; a count of 3 shows it. A connection failure replaces the count with the
            // failure hint.
            uiState.participantCount > 2 -> stringResource(
                R.string.audiocalls_participant_count,
                uiState.participantCount,
            )
            else -> null
        },
        isMuted = uiState.isMuted,
        isSpeakerOn = uiState.isSpeakerOn,
        isOnHold = uiState.isOnHold,
        cancelLabel = stringResource(R.string.audiocalls_end),
        declineLabel = stringResource(R.string.audiocalls_decline),
        acceptLabel = stringResource(R.string.audiocalls_accept),
        unmuteLabel = stringResource(R.string.audiocalls_unmute),
        muteLabel = stringResource(R.string.audiocalls_mute),
        speakerLabel = stringResource(R.string.audiocalls_speaker),
        earpieceLabel = stringResource(R.string.audiocalls_earpiece),
        resumeLabel = stringResource(R.string.audiocalls_resume),
        holdLabel = stringResource(R.string.audiocalls_hold),
        addParticipantLabel = stringResource(R.string.audiocalls_add_participant),
        onAddParticipantClick = viewModel::onAddParticipantClick,
        onCancel = viewModel::endCall,
        onMute = viewModel::toggleMute,
        onSpeaker = viewModel::toggleSpeaker,
        onHold = viewModel::toggleHold,
        modifier = Modifier,
    )
}

/**
 * Turns the raw status string into localized text via `CallStatus.fromRaw`. The `when` covers
 * every value the code names, and ACCEPTED reads as "connecting" because media is still being set
 * up at that point.
 */
@Composable
private fun outgoingStatusText(raw: String): String =
    when (CallStatus.fromRaw(raw)) {
        CallStatus.RINGING -> stringResource(R.string.audiocalls_ringing)
        CallStatus.ACCEPTED -> stringResource(R.string.audiocalls_connecting)
        CallStatus.REJECTED -> stringResource(R.string.audiocalls_declined)
        CallStatus.ENDED -> stringResource(R.string.audiocalls_ended)
        CallStatus.MISSED -> stringResource(R.string.audiocalls_missed)
    }

/**
 * Splits total seconds into zero-padded minutes and seconds without rolling minutes into hours.
 * For example, 65 becomes "01:05" and 3725 becomes "62:05".
 */
private fun formatDuration(seconds: Int): String {
    val m = seconds / 60
    val s = seconds % 60
    return "%02d:%02d".format(m, s)
}
