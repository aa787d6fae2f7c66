/*
 * Runs the outgoing side of a conference video call: it starts a call for participant ids read
 * from saved state, plays connecting and then ringback sounds, and mirrors repository call updates
 * into uiState. A single observeCall callback keeps the title and status current, connects WebRTC
 * mesh peers once startWebRtcIfReady has run, and turns ACCEPTED or terminal statuses into
 * one-shot events. The flags navigated, finished and webRtcStarted are shared by the callback, the
 * ringing timeout, the failure path and the public methods, so each transition happens once.
 * startWebRtcIfReady does nothing until the start call has succeeded and set callId.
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
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer
import tj.stud.gapzan.feature.videocalls.data.webrtc.WebRtcVideoCallEngine
import tj.stud.gapzan.feature.videocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.videocalls.domain.model.meshPeersToConnect
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository
import tj.stud.gapzan.feature.videocalls.domain.usecase.EndVideoCallUseCase
import tj.stud.gapzan.feature.videocalls.domain.usecase.StartConferenceVideoCallUseCase

@HiltViewModel
class OutgoingConferenceVideoCallViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val startConferenceVideoCallUseCase: StartConferenceVideoCallUseCase,
    private val endVideoCallUseCase: EndVideoCallUseCase,
    private val repository: VideoCallsRepository,
    private val callFeedbackPlayer: CallFeedbackPlayer,
    private val webRtcEngine: WebRtcVideoCallEngine
) : ViewModel() {

    /**
     * A comma-separated argument such as "u1,,u2" becomes [u1, u2], because blank pieces are
     * dropped. A missing key gives an empty list.
     */
    private val participantIds = savedStateHandle.get<String>("participantIds")
        ?.split(",")
        ?.filter { it.isNotBlank() }
        .orEmpty()

    private val _uiState = MutableStateFlow(OutgoingVideoCallUiState())
    val uiState: StateFlow<OutgoingVideoCallUiState> = _uiState.asStateFlow()

    /**
     * With no replay buffer, an event emitted while nothing is collecting is not kept for a later
     * collector.
     */
    private val _events = MutableSharedFlow<OutgoingVideoCallEvent>()
    val events: SharedFlow<OutgoingVideoCallEvent> = _events.asSharedFlow()

    /**
     * Set only after a successful start, and invoked in onCleared to stop receiving call updates.
     */
    private var unsubscribe: (() -> Unit)? = null
    /**
     * Set when ACCEPTED is first seen. After that, terminal statuses and the ringing timeout no
     * longer emit Finished.
     */
    private var navigated = false
    /**
     * Set by startWebRtcIfReady. Until then, call updates do not connect any mesh peers.
     */
    private var webRtcStarted = false

    init {
        webRtcEngine.prepare()
        callFeedbackPlayer.playOutgoingConnecting()
        viewModelScope.launch {
            // Every non-Success result takes the failure branch below.
            when (val result = startConferenceVideoCallUseCase(participantIds)) {
                is AppResult.Success -> {
                    val call = result.data
                    // If this is null, the title falls back to calleeDisplayName and no mesh peers
                    // are connected.
                    val currentUserId = repository.getCurrentUserId()
                    _uiState.update { current ->
                        current.copy(
                            peerName = if (currentUserId == null) {
                                call.calleeDisplayName
                            } else {
                                call.conferenceTitle(currentUserId) ?: call.calleeDisplayName
                            },
                            statusText = "ringing",
                            callId = call.id,
                            isLoading = false
                        )
                    }
                    callFeedbackPlayer.playOutgoingRingback()
                    // Runs on every update. For example, status ACCEPTED is shown as "accepted".
                    unsubscribe = repository.observeCall(call.id) { updatedCall ->
                        _uiState.update { current ->
                            current.copy(
                                peerName = if (currentUserId == null) {
                                    updatedCall.calleeDisplayName
                                } else {
                                    updatedCall.conferenceTitle(currentUserId) ?: updatedCall.calleeDisplayName
                                },
                                statusText = updatedCall.status.name.lowercase()
                            )
                        }
                        // Once WebRTC is running, connect to every mesh peer this user is responsible for.
                        if (webRtcStarted && currentUserId != null) {
                            // This runs on every update after WebRTC starts, so the same peer can
                            // be passed to connectConferencePeer again on later updates.
                            updatedCall.meshPeersToConnect(currentUserId).forEach { peerId ->
                                webRtcEngine.connectConferencePeer(updatedCall.id, peerId, currentUserId)
                            }
                        }
                        when (updatedCall.status) {
                            CallStatus.ACCEPTED -> {
                                callFeedbackPlayer.stop()
                                if (!navigated) {
                                    navigated = true
                                    // The callback is not a suspend function, so emitting needs
                                    // its own coroutine.
                                    viewModelScope.launch {
                                        _events.emit(OutgoingVideoCallEvent.NavigateActive(updatedCall.id))
                                    }
                                }
                            }
                            CallStatus.REJECTED, CallStatus.ENDED, CallStatus.MISSED -> {
                                // The finished flag is shared with the timeout, so only the first
                                // of a terminal status or a timeout emits Finished.
                                if (!navigated && !finished) {
                                    finished = true
                                    callFeedbackPlayer.stop()
                                    webRtcEngine.stop()
                                    viewModelScope.launch {
                                        _events.emit(OutgoingVideoCallEvent.Finished)
                                    }
                                }
                            }
                            else -> Unit
                        }
                    }
                    // Started after the subscription, so an ACCEPTED update that arrives before 60
                    // s cancels its effect via navigated.
                    launchRingingTimeout(call.id)
                }
                else -> {
                    // On failure no callId is set, so startWebRtcIfReady stays a no-op.
                    callFeedbackPlayer.stop()
                    _uiState.update { it.copy(isLoading = false) }
                    // Marked so that no later path emits a second Finished.
                    finished = true
                    _events.emit(OutgoingVideoCallEvent.Finished)
                }
            }
        }
    }

    /**
     * Repeated calls start the engine only once, always as the caller.
     */
    fun startWebRtcIfReady() {
        val callId = _uiState.value.callId ?: return
        if (webRtcStarted) return
        webRtcStarted = true
        webRtcEngine.start(callId, isCaller = true)
    }

    /**
     * Stops the sound and the engine at once, then ends the call on the backend only if an id
     * exists. Finished is emitted either way, without checking the finished flag.
     */
    fun cancel() {
        callFeedbackPlayer.stop()
        webRtcEngine.stop()
        val callId = _uiState.value.callId
        viewModelScope.launch {
            callId?.let { endVideoCallUseCase(it) }
            _events.emit(OutgoingVideoCallEvent.Finished)
        }
    }

    /**
     * Shared by the update callback, the failure branch and the timeout, and written only on the
     * main-scope coroutines and callbacks above.
     */
    private var finished = false

    /**
     * After RINGING_NO_ANSWER_TIMEOUT_MS with neither acceptance nor finish, this stops the sound
     * and the engine, marks the call missed and emits Finished.
     */
    private fun launchRingingTimeout(callId: String) {
        viewModelScope.launch {
            delay(RINGING_NO_ANSWER_TIMEOUT_MS)
            if (navigated || finished) return@launch
            finished = true
            callFeedbackPlayer.stop()
            webRtcEngine.stop()
            repository.markMissed(callId)
            _events.emit(OutgoingVideoCallEvent.Finished)
        }
    }

    /**
     * Stops sounds and detaches the call observer when the ViewModel is destroyed.
     */
    override fun onCleared() {
        callFeedbackPlayer.stop()
        unsubscribe?.invoke()
        super.onCleared()
    }

    companion object {
        /**
         * 60_000 ms is 60 seconds of ringing before the call is marked missed.
         */
        private const val RINGING_NO_ANSWER_TIMEOUT_MS = 60_000L
    }
}
