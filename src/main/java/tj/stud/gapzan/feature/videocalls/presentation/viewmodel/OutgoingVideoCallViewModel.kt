/*
 * Runs the caller side of an outgoing video call. On creation it clears any running WebRTC
 * session, prepares the engine and asks the start use case to create a call. While ringing it
 * watches for an answer four ways: a repository subscription, a 1.5 s poll, and the engine's
 * connection and ICE states. The shared navigated and finished flags keep NavigateActive to at
 * most one emission and block it once the call has ended. The engine itself starts only through
 * startWebRtcIfReady, which does nothing until a call id is set.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer
import tj.stud.gapzan.core.data.webrtc.CallConnectionState
import tj.stud.gapzan.feature.videocalls.data.webrtc.WebRtcVideoCallEngine
import tj.stud.gapzan.feature.videocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository
import tj.stud.gapzan.feature.videocalls.domain.usecase.EndVideoCallUseCase
import tj.stud.gapzan.feature.videocalls.domain.usecase.StartVideoCallUseCase

@HiltViewModel
class OutgoingVideoCallViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val startVideoCallUseCase: StartVideoCallUseCase,
    private val endVideoCallUseCase: EndVideoCallUseCase,
    private val repository: VideoCallsRepository,
    private val callFeedbackPlayer: CallFeedbackPlayer,
    private val webRtcEngine: WebRtcVideoCallEngine,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException when the navigation argument is absent, so the
     * ViewModel cannot be built without a peer id.
     */
    private val otherUserId: String = checkNotNull(savedStateHandle["otherUserId"])

    private val _uiState = MutableStateFlow(OutgoingVideoCallUiState())
    val uiState: StateFlow<OutgoingVideoCallUiState> = _uiState.asStateFlow()

    /**
     * Events are not replayed to later collectors; the one spare buffer slot gives
     * navigateToActive's non-suspending tryEmit room to succeed.
     */
    private val _events = MutableSharedFlow<OutgoingVideoCallEvent>(
        replay = 0,
        extraBufferCapacity = 1,
    )
    val events: SharedFlow<OutgoingVideoCallEvent> = _events.asSharedFlow()

    /**
     * Cancel callback returned by observeCall; stays null unless the start use case succeeds.
     */
    private var unsubscribe: (() -> Unit)? = null
    /**
     * Guards startWebRtcIfReady so the engine's start runs at most once per ViewModel.
     */
    private var webRtcStarted = false
    private var navigated = false
    private var finished = false

    companion object {
        /** Interval between call status refetches while ringing. */
        private const val ACCEPT_POLL_MS = 1500L
        /** How long to ring before the call is marked as missed. */
        private const val RINGING_NO_ANSWER_TIMEOUT_MS = 60_000L
    }

    init {
        // Stops a session left over from another call before preparing this one.
        if (webRtcEngine.isActiveForAnyCall()) webRtcEngine.stop()
        webRtcEngine.prepare()
        callFeedbackPlayer.playOutgoingConnecting()

        // Navigate to the active call as soon as WebRTC reports a connection,
        // independent of the signaling status.
        viewModelScope.launch {
            // Signals that arrive before callId is set are ignored, because the let body only runs
            // with a non-null id.
            webRtcEngine.callConnectionState.collect { state ->
                if (state == CallConnectionState.CONNECTED) {
                    _uiState.value.callId?.let { navigateToActive(it) }
                }
            }
        }
        viewModelScope.launch {
            // ICE CONNECTED or COMPLETED counts as connected even if the engine's own connection
            // state has not changed yet.
            webRtcEngine.iceConnectionState.collect { state ->
                val connected = state == PeerConnection.IceConnectionState.CONNECTED ||
                    state == PeerConnection.IceConnectionState.COMPLETED
                if (connected) _uiState.value.callId?.let { navigateToActive(it) }
            }
        }

        viewModelScope.launch {
            // The else branch covers results that are neither Success nor Error; it leaves the
            // screen open with no call id, so no navigation or polling follows.
            when (val result = startVideoCallUseCase(otherUserId)) {
                is AppResult.Success -> {
                    val call = result.data
                    _uiState.update {
                        it.copy(
                            peerName = call.calleeDisplayName,
                            statusText = "ringing",
                            callId = call.id,
                            isLoading = false,
                        )
                    }
                    callFeedbackPlayer.playOutgoingRingback()
                    // The status text is the enum name lowercased; for example, ACCEPTED is shown
                    // as "accepted".
                    unsubscribe = repository.observeCall(call.id) { remote ->
                        _uiState.update {
                            it.copy(
                                peerName = remote.calleeDisplayName,
                                statusText = remote.status.name.lowercase(),
                            )
                        }
                        when (remote.status) {
                            CallStatus.ACCEPTED -> {
                                callFeedbackPlayer.stop()
                                navigateToActive(remote.id)
                            }
                            CallStatus.REJECTED,
                            CallStatus.ENDED,
                            CallStatus.MISSED,
                            -> {
                                // finished is set first so that the poll loop, the timeout and
                                // later connection signals all stop acting on this call.
                                finished = true
                                callFeedbackPlayer.stop()
                                webRtcEngine.stop()
                                viewModelScope.launch {
                                    _events.emit(OutgoingVideoCallEvent.Finished)
                                }
                            }
                            else -> Unit
                        }
                    }
                    // The timeout and poll start only after the subscription is registered, and
                    // each receives the same call id.
                    launchRingingTimeout(call.id)
                    launchAcceptPoll(call.id)
                }
                is AppResult.Error -> {
                    callFeedbackPlayer.stop()
                    _uiState.update { it.copy(isLoading = false) }
                    // Setting finished here keeps late engine signals from navigating after a
                    // failed start.
                    finished = true
                    _events.emit(OutgoingVideoCallEvent.Finished)
                }
                else -> {
                    callFeedbackPlayer.stop()
                    _uiState.update { it.copy(isLoading = false) }
                }
            }
        }
    }

    fun startWebRtcIfReady() {
        // Returns early until the start use case has supplied a call id, so the UI may call this
        // repeatedly.
        val callId = _uiState.value.callId ?: return
        if (webRtcStarted) return
        webRtcStarted = true
        webRtcEngine.start(callId, isCaller = true)
    }

    /**
     * finished is not set here. Finished is emitted after the end use case returns, or at once if
     * there was never a call id.
     */
    fun cancel() {
        callFeedbackPlayer.stop()
        webRtcEngine.stop()
        val callId = _uiState.value.callId
        viewModelScope.launch {
            if (callId != null) endVideoCallUseCase(callId)
            _events.emit(OutgoingVideoCallEvent.Finished)
        }
    }

    private fun navigateToActive(callId: String) {
        // If the subscription, the poll and the connection signals all report success, only the
        // first caller emits.
        if (navigated || finished) return
        navigated = true
        callFeedbackPlayer.stop()
        if (!_events.tryEmit(OutgoingVideoCallEvent.NavigateActive(callId))) {
            viewModelScope.launch {
                _events.emit(OutgoingVideoCallEvent.NavigateActive(callId))
            }
        }
    }

    /** Periodically refetches the call and navigates once it is ACCEPTED. */
    private fun launchAcceptPoll(callId: String) {
        viewModelScope.launch {
            // The flags are rechecked each cycle, and the first fetch happens 1500 ms after the
            // call starts. Failed fetches are ignored and retried on the next cycle.
            while (isActive && !navigated && !finished) {
                delay(ACCEPT_POLL_MS)
                when (val result = repository.getCall(callId)) {
                    is AppResult.Success -> {
                        if (result.data.status == CallStatus.ACCEPTED) {
                            navigateToActive(callId)
                        }
                    }
                    else -> Unit
                }
            }
        }
    }

    private fun launchRingingTimeout(callId: String) {
        viewModelScope.launch {
            delay(RINGING_NO_ANSWER_TIMEOUT_MS)
            // After 60 000 ms with no navigation or finish, the call is marked missed on the
            // repository before Finished is sent.
            if (navigated || finished) return@launch
            finished = true
            callFeedbackPlayer.stop()
            webRtcEngine.stop()
            repository.markMissed(callId)
            _events.emit(OutgoingVideoCallEvent.Finished)
        }
    }

    /**
     * Stops audio and drops the call subscription; the WebRTC engine is not stopped here.
     */
    override fun onCleared() {
        callFeedbackPlayer.stop()
        unsubscribe?.invoke()
        super.onCleared()
    }
}
