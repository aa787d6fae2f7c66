/*
 * Runs the incoming video call screen. It loads the call once, then follows live updates from the
 * repository, and turns each session status into ringtone playback, a caller title in the UI
 * state, or a Finished event. accept and reject share the navigated flag. That flag ignores
 * repeated taps and, once the user has acted, keeps status updates from restarting the ringtone or
 * emitting Finished. The WebRTC engine is prepared at construction, started before accepting
 * except for late joiners, and stopped on failure or rejection.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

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
import tj.stud.gapzan.feature.videocalls.data.webrtc.WebRtcVideoCallEngine
import tj.stud.gapzan.feature.videocalls.domain.model.CallSession
import tj.stud.gapzan.feature.videocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.videocalls.domain.model.conferenceInviterName
import tj.stud.gapzan.feature.videocalls.domain.model.isLateJoiner
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository
import tj.stud.gapzan.feature.videocalls.domain.usecase.AcceptVideoCallUseCase
import tj.stud.gapzan.feature.videocalls.domain.usecase.RejectVideoCallUseCase

@HiltViewModel
class IncomingVideoCallViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val repository: VideoCallsRepository,
    private val acceptVideoCallUseCase: AcceptVideoCallUseCase,
    private val rejectVideoCallUseCase: RejectVideoCallUseCase,
    private val callFeedbackPlayer: CallFeedbackPlayer,
    private val webRtcEngine: WebRtcVideoCallEngine,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException when the "callId" navigation argument is absent,
     * so the ViewModel cannot exist without one.
     */
    private val callId: String = checkNotNull(savedStateHandle["callId"])
    /**
     * When null, the user is never a pending invitee and accept never starts the engine.
     */
    private val myId = repository.getCurrentUserId()

    private val _uiState = MutableStateFlow(IncomingVideoCallUiState())
    val uiState: StateFlow<IncomingVideoCallUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<IncomingVideoCallEvent>()
    val events: SharedFlow<IncomingVideoCallEvent> = _events.asSharedFlow()

    /**
     * Holds the remover returned by observeCall; onCleared invokes it to end the subscription.
     */
    private var unsubscribe: (() -> Unit)? = null
    private var navigated = false

    init {
        webRtcEngine.prepare()
        viewModelScope.launch {
            // Both this fetch and the observer below feed handleSession, so the same session may
            // be handled twice.
            val initialCall = repository.getCall(callId)
            if (initialCall is AppResult.Success) {
                handleSession(initialCall.data)
            } else {
                // On error only the spinner stops; callerName stays empty.
                _uiState.update { it.copy(isLoading = false) }
            }
        }
        unsubscribe = repository.observeCall(callId) { session -> handleSession(session) }
    }

    private fun handleSession(session: CallSession) {
        // For example, myId "u1" with "u1" in pendingInvites means the user was invited into a
        // call that may already be running.
        val isPendingInvitee = myId != null && myId in session.pendingInvites

        when (session.status) {
            CallStatus.RINGING -> {
                if (!navigated) callFeedbackPlayer.playIncomingRingtone()
                _uiState.update { it.copy(
                    isLoading = false,
                    callerName = incomingTitle(session, isPendingInvitee),
                    errorMessage = null,
                ) }
            }
            // ACCEPTED matters here only for a pending invitee, such as someone added to an
            // ongoing conference; otherwise the state is left unchanged.
            CallStatus.ACCEPTED -> {
                if (isPendingInvitee) {
                    if (!navigated) callFeedbackPlayer.playIncomingRingtone()
                    _uiState.update { it.copy(
                        isLoading = false,
                        callerName = incomingTitle(session, true),
                        errorMessage = null,
                    ) }
                }
            }
            CallStatus.ENDED, CallStatus.REJECTED, CallStatus.MISSED -> {
                callFeedbackPlayer.stop()
                if (!navigated) {
                    // emit is a suspend call, so it is launched from this plain method.
                    viewModelScope.launch { _events.emit(IncomingVideoCallEvent.Finished) }
                }
            }
            else -> Unit
        }
    }

    fun accept() {
        if (navigated) return
        // Set before the coroutine starts, so a second tap during the network calls returns early.
        navigated = true
        callFeedbackPlayer.stop()
        viewModelScope.launch {
            // A failed fetch leaves currentCall null, which skips starting the engine, but
            // acceptance is still attempted.
            val currentCall = repository.getCall(callId).let {
                if (it is AppResult.Success) it.data else null
            }
            val acceptingUserId = myId
            if (currentCall != null &&
                acceptingUserId != null &&
                !currentCall.isLateJoiner(acceptingUserId)
            ) {
                // Late joiners, as judged by isLateJoiner, reach the use case without the engine
                // being started here.
                webRtcEngine.start(callId, isCaller = false)
            }
            val result = acceptVideoCallUseCase(callId)
            when (result) {
                is AppResult.Success -> _events.emit(
                IncomingVideoCallEvent.NavigateActive(callId),
                    )
                is AppResult.Error -> {
                    // Clearing the flag lets the user retry, and stopping the engine undoes the
                    // start above if it ran.
                    navigated = false
                    webRtcEngine.stop()
                    _uiState.update { it.copy(
                isLoading = false,
                errorMessage = errorFormatter.format(result.exception),
                        ) }
                }
                else -> {
                    // Any other result is undone like an error but sets no message.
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
        webRtcEngine.stop()
        viewModelScope.launch {
            // The result is ignored, so Finished is emitted whether or not the rejection
            // succeeded.
            rejectVideoCallUseCase(callId)
            _events.emit(IncomingVideoCallEvent.Finished)
        }
    }

    override fun onCleared() {
        callFeedbackPlayer.stop()
        unsubscribe?.invoke()
        super.onCleared()
    }

    private fun incomingTitle(session: CallSession, isPendingInvitee: Boolean): String =
        when {
            // Pending invitees and conference calls show the inviter's name; a one-to-one ring
            // shows the caller's display name.
            isPendingInvitee || session.isConference -> session.conferenceInviterName()
            else -> session.callerDisplayName
        }
}
