/*
 * Runs the caller's side of a conference audio call, from starting it to handing off to the active
 * call or finishing. On creation it prepares the WebRTC engine, starts the call for the
 * participant ids held in saved state, then subscribes to session updates. Each update refreshes
 * the title and status, connects mesh peers once WebRTC has started, and reacts to acceptance or a
 * terminal status. The flags navigated, finished and webRtcStarted are shared by that callback,
 * the ringing timeout and the public methods. The screen should call startWebRtcIfReady once
 * uiState has a call id.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel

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
import tj.stud.gapzan.feature.audiocalls.data.webrtc.WebRtcAudioCallEngine
import tj.stud.gapzan.feature.audiocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.audiocalls.domain.model.meshPeersToConnect
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository
import tj.stud.gapzan.feature.audiocalls.domain.usecase.EndAudioCallUseCase
import tj.stud.gapzan.feature.audiocalls.domain.usecase.StartConferenceAudioCallUseCase

@HiltViewModel
class OutgoingConferenceAudioCallViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val startConferenceAudioCallUseCase: StartConferenceAudioCallUseCase,
    private val endAudioCallUseCase: EndAudioCallUseCase,
    private val repository: AudioCallsRepository,
    private val callFeedbackPlayer: CallFeedbackPlayer,
    private val webRtcEngine: WebRtcAudioCallEngine,
) : ViewModel() {

    companion object {
        /**
         * If the call is neither accepted nor finished after 60 seconds, the timeout marks it
         * missed.
         */
        private const val RINGING_NO_ANSWER_TIMEOUT_MS: Long = 60_000L
    }

    /**
     * Ids arrive as one comma-joined string, and blanks are dropped, so "a,,b" gives [a, b]. A
     * missing argument gives an empty list, which is still passed to the start use case.
     */
    private val participantIds: List<String> =
        savedStateHandle.get<String>("participantIds")?.split(",")?.filter { it.isNotBlank() }
            ?: emptyList()

    private val _uiState = MutableStateFlow(OutgoingAudioCallUiState())
    val uiState: StateFlow<OutgoingAudioCallUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<OutgoingAudioCallEvent>()
    val events: SharedFlow<OutgoingAudioCallEvent> = _events.asSharedFlow()

    /**
     * Holds the remover returned by observeCall, which onCleared invokes.
     */
    private var unsubscribe: (() -> Unit)? = null
    /**
     * Set on the first ACCEPTED update, so later updates do not send NavigateActive again. It also
     * stops the timeout from firing.
     */
    private var navigated = false
    private var finished = false
    /**
     * Until startWebRtcIfReady sets this, session updates do not connect mesh peers.
     */
    private var webRtcStarted = false

    init {
        webRtcEngine.prepare()
        callFeedbackPlayer.playOutgoingConnecting()
        viewModelScope.launch {
            when (val result = startConferenceAudioCallUseCase(participantIds)) {
                is AppResult.Success -> {
                    val call = result.data
                    val uid = repository.getCurrentUserId()
                    // Prefers the conference title for the current user and falls back to
                    // calleeDisplayName when it is null or no user id is known.
                    val title =
                        if (uid != null) call.conferenceTitle(uid) ?: call.calleeDisplayName
                        else call.calleeDisplayName
                    _uiState.update {
                        it.copy(
                            peerName = title,
                            statusText = "ringing",
                            callId = call.id,
                            isLoading = false,
                        )
                    }
                    callFeedbackPlayer.playOutgoingRingback()
                    // Events are emitted in launched coroutines. _events has no buffer or replay,
                    // so emit waits for collectors, and an event sent while nobody collects is
                    // lost.
                    unsubscribe = repository.observeCall(call.id) { session ->
                        val t =
                            if (uid != null) session.conferenceTitle(uid) ?: session.calleeDisplayName
                            else session.calleeDisplayName
                        _uiState.update {
                            it.copy(
                                peerName = t,
                                statusText = session.status.name.lowercase(),
                            )
                        }
                        // This runs on every update after WebRTC has started, connecting each peer
                        // that meshPeersToConnect returns for the current user.
                        if (webRtcStarted && uid != null) {
                            session.meshPeersToConnect(uid).forEach { peerId ->
                                webRtcEngine.connectConferencePeer(session.id, peerId, uid)
                            }
                        }
                        when (session.status) {
                            CallStatus.ACCEPTED -> {
                                callFeedbackPlayer.stop()
                                if (!navigated) {
                                    navigated = true
                                    viewModelScope.launch {
                                        _events.emit(OutgoingAudioCallEvent.NavigateActive(session.id))
                                    }
                                }
                            }
                            // A terminal status sets finished, so the pending timeout will not
                            // mark the call missed afterwards.
                            CallStatus.REJECTED,
                            CallStatus.ENDED,
                            CallStatus.MISSED,
                            -> {
                                finished = true
                                callFeedbackPlayer.stop()
                                webRtcEngine.stop()
                                viewModelScope.launch {
                                    _events.emit(OutgoingAudioCallEvent.Finished)
                                }
                            }
                            else -> Unit
                        }
                    }
                    // The timeout starts only after a successful start and subscription.
                    launchRingingTimeout(call.id)
                }
                else -> {
                    callFeedbackPlayer.stop()
                    _uiState.update {
                        it.copy(isLoading = false)
                    }
                    finished = true
                    _events.emit(OutgoingAudioCallEvent.Finished)
                }
            }
        }
    }

    private fun launchRingingTimeout(callId: String) {
        viewModelScope.launch {
            delay(RINGING_NO_ANSWER_TIMEOUT_MS)
            // Checking both flags keeps an accepted or already ended call from being marked
            // missed.
            if (!navigated && !finished) {
                finished = true
                callFeedbackPlayer.stop()
                webRtcEngine.stop()
                repository.markMissed(callId)
                _events.emit(OutgoingAudioCallEvent.Finished)
            }
        }
    }

    /**
     * Does nothing until a successful start has stored the call id, and only the first effective
     * call starts the engine as caller.
     */
    fun startWebRtcIfReady() {
        val callId = _uiState.value.callId ?: return
        if (webRtcStarted) return
        webRtcStarted = true
        webRtcEngine.start(callId, isCaller = true)
    }

    fun cancel() {
        callFeedbackPlayer.stop()
        webRtcEngine.stop()
        val id = _uiState.value.callId
        viewModelScope.launch {
            // Without a call id, the server call is not ended, but Finished is still emitted.
            if (id != null) endAudioCallUseCase(id)
            _events.emit(OutgoingAudioCallEvent.Finished)
        }
    }

    override fun onCleared() {
        callFeedbackPlayer.stop()
        unsubscribe?.invoke()
        super.onCleared()
    }
}
