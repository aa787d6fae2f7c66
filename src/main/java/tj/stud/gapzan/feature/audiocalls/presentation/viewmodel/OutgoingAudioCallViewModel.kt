/*
 * Drives the caller's side of an outgoing audio call, from starting the call to handing off to the
 * active-call screen or closing. On creation the view model prepares the WebRTC engine, plays a
 * connecting tone and asks the use case to start a call to the user taken from saved state. Once
 * the call exists, it watches the call record in the repository and both WebRTC connection flows,
 * and it starts a no-answer timer. The flags `navigated` and `finished` are shared by all these
 * paths, so that only the first outcome, navigation or finishing, reaches the UI through `events`.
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
import org.webrtc.PeerConnection
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.calls.CallFeedbackPlayer
import tj.stud.gapzan.core.data.webrtc.CallConnectionState
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.audiocalls.data.webrtc.WebRtcAudioCallEngine
import tj.stud.gapzan.feature.audiocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository
import tj.stud.gapzan.feature.audiocalls.domain.usecase.EndAudioCallUseCase
import tj.stud.gapzan.feature.audiocalls.domain.usecase.StartAudioCallUseCase

/**
 * Exposes screen state as a `StateFlow` and one-off navigation or finish signals as a
 * `SharedFlow`; the screen must call `startWebRtcIfReady` once `uiState` carries a `callId`.
 */
@HiltViewModel
class OutgoingAudioCallViewModel
    @Inject
    constructor(
        private val errorFormatter: UserFacingErrorFormatter,
        savedStateHandle: SavedStateHandle,
        private val startAudioCallUseCase: StartAudioCallUseCase,
        private val endAudioCallUseCase: EndAudioCallUseCase,
        private val repository: AudioCallsRepository,
        private val callFeedbackPlayer: CallFeedbackPlayer,
        private val webRtcEngine: WebRtcAudioCallEngine,
    ) : ViewModel() {
        // `checkNotNull` throws `IllegalStateException` at construction if the `otherUserId`
        // argument is absent from saved state.
        private val otherUserId: String =
            checkNotNull(savedStateHandle.get<String>("otherUserId"))

        private val _uiState = MutableStateFlow(OutgoingAudioCallUiState())
        val uiState: StateFlow<OutgoingAudioCallUiState> = _uiState.asStateFlow()

        // With replay 0, an event emitted while no collector is subscribed is dropped. The one
        // extra buffer slot lets `tryEmit` succeed for a single pending event without suspending.
        private val _events = MutableSharedFlow<OutgoingAudioCallEvent>(extraBufferCapacity = 1)
        val events: SharedFlow<OutgoingAudioCallEvent> = _events.asSharedFlow()

        private var unsubscribe: (() -> Unit)? = null
        // Together with `finished`, it makes the outcome one-way: once either is true,
        // `navigateToActive` and the ringing timeout do nothing.
        private var navigated = false
        private var finished = false
        private var webRtcStarted = false

        init {
            webRtcEngine.prepare()
            callFeedbackPlayer.playOutgoingConnecting()
            // Переход на экран активного звонка, как только WebRTC-соединение установлено.
            viewModelScope.launch {
                // Both this collector and the ICE one below may report a connection;
                // `navigateToActive` lets only the first through. A connection reported before
                // `callId` is set is ignored.
                webRtcEngine.callConnectionState.collect { state ->
                    if (state == CallConnectionState.CONNECTED) {
                        val id = _uiState.value.callId ?: return@collect
                        navigateToActive(id)
                    }
                }
            }
            viewModelScope.launch {
                webRtcEngine.iceConnectionState.collect { state ->
                    if (state == PeerConnection.IceConnectionState.CONNECTED ||
                        state == PeerConnection.IceConnectionState.COMPLETED
                    ) {
                        val id = _uiState.value.callId ?: return@collect
                        navigateToActive(id)
                    }
                }
            }
            viewModelScope.launch {
                when (val result = startAudioCallUseCase(otherUserId)) {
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
                        // The returned callback is kept so `onCleared` can stop the observation.
                        unsubscribe =
                            repository.observeCall(call.id) { updated ->
                                _uiState.update {
                                    it.copy(
                                        peerName = updated.calleeDisplayName,
                                        statusText = updated.status.name.lowercase(),
                                    )
                                }
                                when (updated.status) {
                                    CallStatus.ACCEPTED -> {
                                        callFeedbackPlayer.stop()
                                        navigateToActive(updated.id)
                                    }
                                    CallStatus.REJECTED,
                                    CallStatus.ENDED,
                                    CallStatus.MISSED,
                                    -> {
                                        // It is set before the event is sent, so a late
                                        // `ACCEPTED`, a connection signal or the timeout can no
                                        // longer navigate.
                                        finished = true
                                        callFeedbackPlayer.stop()
                                        webRtcEngine.stop()
                                        // The observer callback is not suspending, so the emit
                                        // runs in a new coroutine.
                                        viewModelScope.launch {
                                            _events.emit(OutgoingAudioCallEvent.Finished)
                                        }
                                    }
                                    else -> Unit
                                }
                            }
                        // The timer starts only after a successful start and subscription, so a
                        // failed start never marks a call missed.
                        launchRingingTimeout(call.id)
                    }
                    else -> {
                        callFeedbackPlayer.stop()
                        _uiState.update { it.copy(isLoading = false) }
                        finished = true
                        _events.emit(OutgoingAudioCallEvent.Finished)
                    }
                }
            }
        }

        private fun navigateToActive(callId: String) {
            if (navigated || finished) return
            navigated = true
            callFeedbackPlayer.stop()
            // `tryEmit` returns false only when the one-slot buffer is full. The fallback
            // coroutine then suspends until there is room, so the navigation event is not lost.
            if (!_events.tryEmit(OutgoingAudioCallEvent.NavigateActive(callId))) {
                viewModelScope.launch { _events.emit(OutgoingAudioCallEvent.NavigateActive(callId)) }
            }
        }

        private fun launchRingingTimeout(callId: String) {
            viewModelScope.launch {
                delay(RINGING_NO_ANSWER_TIMEOUT_MS)
                // If the callee accepted, the call connected, or it already ended within 60,000
                // ms, the timer exits without side effects.
                if (navigated || finished) return@launch
                finished = true
                callFeedbackPlayer.stop()
                webRtcEngine.stop()
                repository.markMissed(callId)
                _events.emit(OutgoingAudioCallEvent.Finished)
            }
        }

        /** Запуск WebRTC после появления callId (не более одного раза). */
        fun startWebRtcIfReady() {
            // Returns quietly while `callId` is null, so the caller has to try again after it
            // appears. The flag is set before `start`, so repeated calls never start the engine
            // twice.
            val id = _uiState.value.callId ?: return
            if (webRtcStarted) return
            webRtcStarted = true
            webRtcEngine.start(id, true)
        }

        fun cancel() {
            callFeedbackPlayer.stop()
            webRtcEngine.stop()
            // `callId` is read before launching, and `Finished` is emitted after
            // `endAudioCallUseCase` completes, whatever it returns. When no call was created yet,
            // only `Finished` is sent.
            val callId = _uiState.value.callId
            viewModelScope.launch {
                if (callId != null) {
                    // Результат завершения не проверяется — с экрана выходим в любом случае.
                    endAudioCallUseCase(callId)
                }
                _events.emit(OutgoingAudioCallEvent.Finished)
            }
        }

        // It silences feedback and ends the repository observation before the scope is cancelled;
        // no `Finished` event is emitted from here.
        override fun onCleared() {
            callFeedbackPlayer.stop()
            unsubscribe?.invoke()
            super.onCleared()
        }

        companion object {
            /** Через сколько звонок без ответа помечается пропущенным. */
            private const val RINGING_NO_ANSWER_TIMEOUT_MS = 60_000L
        }
    }
