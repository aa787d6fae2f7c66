/*
 * Runs the incoming-call screen. It fetches the call once and also subscribes to live updates, and
 * both feed handleSession, which rings, sets the caller name, or stops the sound and emits
 * Finished when the call is over. The navigated flag is shared by accept, reject and
 * handleSession: it ignores repeat taps while an action runs and keeps a call that ends later from
 * sending Finished. accept starts the audio engine before the accept use case runs and undoes that
 * if accepting fails.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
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
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.audiocalls.data.webrtc.WebRtcAudioCallEngine
import tj.stud.gapzan.feature.audiocalls.domain.model.CallSession
import tj.stud.gapzan.feature.audiocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.audiocalls.domain.model.conferenceInviterName
import tj.stud.gapzan.feature.audiocalls.domain.model.isLateJoiner
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository
import tj.stud.gapzan.feature.audiocalls.domain.usecase.AcceptAudioCallUseCase
import tj.stud.gapzan.feature.audiocalls.domain.usecase.RejectAudioCallUseCase

@HiltViewModel
class IncomingAudioCallViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val repository: AudioCallsRepository,
    private val acceptAudioCallUseCase: AcceptAudioCallUseCase,
    private val rejectAudioCallUseCase: RejectAudioCallUseCase,
    private val callFeedbackPlayer: CallFeedbackPlayer,
    private val webRtcEngine: WebRtcAudioCallEngine,
) : ViewModel() {

    /**
     * checkNotNull throws if the "callId" argument is missing, so this view model cannot exist
     * without one.
     */
    private val callId: String = checkNotNull(savedStateHandle.get<String>("callId"))
    /**
     * Read once at construction; when it is null, handleSession never treats this user as invited.
     */
    private val myId = repository.getCurrentUserId()

    private val _uiState = MutableStateFlow(IncomingAudioCallUiState())
    val uiState: StateFlow<IncomingAudioCallUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<IncomingAudioCallEvent>()
    val events: SharedFlow<IncomingAudioCallEvent> = _events.asSharedFlow()

    /**
     * The stop function returned by observeCall, invoked in onCleared.
     */
    private var unsubscribe: (() -> Unit)? = null
    /**
     * Set by accept or reject before any async work. accept clears it again when accepting fails,
     * so the user can retry.
     */
    private var navigated = false

    init {
        webRtcEngine.prepare()
        viewModelScope.launch {
            // If this fetch fails, only the loading flag is cleared and no error is shown; the
            // observer below can still deliver the session.
            val r = repository.getCall(callId)
            if (r is AppResult.Success) {
                handleSession(r.data, emitFinishedWhenEnded = true)
            } else {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
        unsubscribe = repository.observeCall(callId) { call ->
            handleSession(call, emitFinishedWhenEnded = true)
        }
    }

    private fun handleSession(call: CallSession, emitFinishedWhenEnded: Boolean) {
        // True only for a known user id listed in pendingInvites.
        val invited = myId != null && myId in call.pendingInvites
        when (call.status) {
            CallStatus.RINGING -> {
                callFeedbackPlayer.playIncomingRingtone()
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = null,
                        callerName = if (!invited && !call.isConference) {
                            call.callerDisplayName
                        } else {
                            call.conferenceInviterName()
                        },
                    )
                }
            }
            CallStatus.ACCEPTED -> {
                // An ACCEPTED call rings here only for an invited user; for anyone else the update
                // is ignored.
                if (invited) {
                    callFeedbackPlayer.playIncomingRingtone()
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = null,
                            callerName = call.conferenceInviterName(),
                        )
                    }
                }
            }
            CallStatus.ENDED, CallStatus.REJECTED, CallStatus.MISSED -> {
                callFeedbackPlayer.stop()
                if (emitFinishedWhenEnded && !navigated) {
                    // emit suspends, so it is launched; with no collector at that moment the event
                    // is lost, because this flow has no replay.
                    viewModelScope.launch { _events.emit(IncomingAudioCallEvent.Finished) }
                }
            }
            else -> {}
        }
    }

    fun accept() {
        if (navigated) return
        navigated = true
        callFeedbackPlayer.stop()
        viewModelScope.launch {
            val result = repository.getCall(callId)
            // A failed lookup leaves call null, so the engine is not started, but accepting still
            // goes ahead.
            val call = (result as? AppResult.Success)?.data
            val uid = repository.getCurrentUserId()
            // The engine starts as callee before the accept use case runs, and only for users who
            // are not late joiners by isLateJoiner.
            if (call != null && uid != null && !call.isLateJoiner(uid)) {
                webRtcEngine.start(callId, isCaller = false)
            }
            when (val r = acceptAudioCallUseCase(callId)) {
                is AppResult.Success -> {
                    _events.emit(IncomingAudioCallEvent.NavigateActive(callId))
                }
                is AppResult.Error -> {
                    // Undoes the start above, so a failed accept leaves the engine stopped and the
                    // buttons usable.
                    navigated = false
                    webRtcEngine.stop()
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = errorFormatter.format(r.exception))
                    }
                }
                else -> {
                    // Any other result also rolls back, but without an error message.
                    navigated = false
                    webRtcEngine.stop()
                }
            }
        }
    }

    fun reject() {
        if (navigated) return
        navigated = true
        callFeedbackPlayer.stop()
        // The engine is stopped first; Finished is emitted whatever the reject use case returns.
        webRtcEngine.stop()
        viewModelScope.launch {
            rejectAudioCallUseCase(callId)
            _events.emit(IncomingAudioCallEvent.Finished)
        }
    }

    override fun onCleared() {
        callFeedbackPlayer.stop()
        // After this, handleSession no longer runs for call updates.
        unsubscribe?.invoke()
        super.onCleared()
    }
}
