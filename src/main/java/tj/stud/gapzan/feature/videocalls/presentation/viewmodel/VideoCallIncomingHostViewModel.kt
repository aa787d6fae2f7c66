/*
 * Listens for ringing calls from construction until onCleared, and asks the presentation tracker
 * whether to show each one. A call that is shown first prepares the WebRTC engine and then emits
 * an Incoming event. A call that is not shown but is marked stale is fetched again from the
 * repository, may be rejected, and is then released from the tracker. Conference invites use the
 * tracker's invite methods, keyed by call and user, in place of the per-call ones.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.calls.IncomingCallPresentationTracker
import tj.stud.gapzan.feature.videocalls.data.webrtc.WebRtcVideoCallEngine
import tj.stud.gapzan.feature.videocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.videocalls.domain.repository.VideoCallsRepository

@HiltViewModel
class VideoCallIncomingHostViewModel @Inject constructor(
    private val repository: VideoCallsRepository,
    private val presentationTracker: IncomingCallPresentationTracker,
    private val webRtcEngine: WebRtcVideoCallEngine,
) : ViewModel() {

    /**
     * There is no replay or buffer, so an event emitted while nothing is collecting is dropped.
     */
    private val _events = MutableSharedFlow<VideoCallIncomingHostEvent>()
    val events: SharedFlow<VideoCallIncomingHostEvent> = _events.asSharedFlow()

    private val unsubscribe = repository.observeIncomingRinging { session ->
        val myId = repository.getCurrentUserId()
        // A conference invite is a call that is already ACCEPTED but still lists this user in
        // pendingInvites.
        val isConferenceInvite = myId != null && myId in session.pendingInvites &&
            session.status == CallStatus.ACCEPTED
        val shouldShow = if (isConferenceInvite && myId != null) {
            presentationTracker.shouldPresentInvite(session.id, myId, session.createdAt)
        } else {
            presentationTracker.shouldPresent(session.id, session.createdAt)
        }
        // A skipped call that is not stale is ignored and gets no cleanup.
        if (!shouldShow) {
            val stale = if (isConferenceInvite && myId != null) {
                presentationTracker.isStaleInvite(session.id, myId)
            } else {
                presentationTracker.isStale(session.id)
            }
            if (stale) {
                viewModelScope.launch {
                    // runCatching keeps a failing fetch or reject from skipping the release below.
                    runCatching {
                        // The call is fetched again so the decision uses its current state, and
                        // any non-success result skips rejecting.
                        when (val fresh = repository.getCall(session.id)) {
                            is AppResult.Success -> {
                                val liveInvite = myId != null && myId in fresh.data.pendingInvites
                                when {
                                    liveInvite -> repository.rejectCall(session.id)
                                    // Without a live invite, only a call that is still RINGING is
                                    // rejected.
                                    fresh.data.status == CallStatus.RINGING -> repository.rejectCall(session.id)
                                }
                            }
                            else -> {}
                        }
                    }
                    if (isConferenceInvite && myId != null) {
                        presentationTracker.releaseInvite(session.id, myId)
                    } else {
                        presentationTracker.release(session.id)
                    }
                }
            }
            return@observeIncomingRinging
        }
        // The engine is prepared before the UI is told about the call.
        webRtcEngine.prepare()
        viewModelScope.launch {
            _events.emit(VideoCallIncomingHostEvent.Incoming(session.id))
        }
    }

    override fun onCleared() {
        unsubscribe()
        super.onCleared()
    }
}
