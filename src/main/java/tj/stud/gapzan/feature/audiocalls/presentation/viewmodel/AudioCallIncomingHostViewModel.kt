/*
 * Listens for incoming ringing sessions for the view model's whole lifetime and emits an Incoming
 * event for each one the presentation tracker allows. A session counts as a conference invite when
 * the current user is in its pending invites and the call is already ACCEPTED. Such invites are
 * tracked per session and user; other calls are tracked per session only. Hidden sessions that the
 * tracker reports as stale are fetched again, rejected if still waiting, and then released. The
 * listener is registered at construction and removed in onCleared.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel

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
import tj.stud.gapzan.feature.audiocalls.domain.model.CallStatus
import tj.stud.gapzan.feature.audiocalls.domain.repository.AudioCallsRepository

@HiltViewModel
class AudioCallIncomingHostViewModel @Inject constructor(
    private val repository: AudioCallsRepository,
    private val presentationTracker: IncomingCallPresentationTracker,
) : ViewModel() {

    /**
     * With no replay or buffer, emit suspends until collectors take the event, and events sent
     * while nothing collects are lost.
     */
    private val _events = MutableSharedFlow<AudioCallIncomingHostEvent>()
    val events: SharedFlow<AudioCallIncomingHostEvent> = _events.asSharedFlow()

    private val unsubscribe = repository.observeIncomingRinging { session ->
        val myId = repository.getCurrentUserId()
        // Example: with user u1 in pendingInvites and status ACCEPTED, the per-user invite checks
        // below are used instead of the per-session ones.
        val isConferenceInvite = myId != null &&
            session.pendingInvites.contains(myId) &&
            session.status == CallStatus.ACCEPTED

        val shouldShow = if (isConferenceInvite && myId != null) {
            presentationTracker.shouldPresentInvite(session.id, myId, session.createdAt)
        } else {
            presentationTracker.shouldPresent(session.id, session.createdAt)
        }

        if (!shouldShow) {
            val isStale = if (isConferenceInvite && myId != null) {
                presentationTracker.isStaleInvite(session.id, myId)
            } else {
                presentationTracker.isStale(session.id)
            }
            if (isStale) {
                // Decline the stale call if it is still waiting for us, then free the tracker entry
                viewModelScope.launch {
                    // Failures from getCall or rejectCall are swallowed here, so the tracker entry
                    // below is released either way.
                    runCatching {
                        when (val result = repository.getCall(session.id)) {
                            is AppResult.Success -> {
                                val data = result.data
                                // A call that is neither still inviting us nor RINGING is left
                                // untouched.
                                when {
                                    myId != null && data.pendingInvites.contains(myId) ->
                                        repository.rejectCall(session.id)
                                    data.status == CallStatus.RINGING ->
                                        repository.rejectCall(session.id)
                                }
                            }
                            else -> Unit
                        }
                    }
                    if (isConferenceInvite && myId != null) {
                        presentationTracker.releaseInvite(session.id, myId)
                    } else {
                        presentationTracker.release(session.id)
                    }
                }
            }
            // Hidden sessions never emit an event, whether or not they were stale.
            return@observeIncomingRinging
        }

        viewModelScope.launch {
            _events.emit(AudioCallIncomingHostEvent.Incoming(session.id))
        }
    }

    override fun onCleared() {
        // Stops the callback so it no longer launches into the cleared viewModelScope.
        unsubscribe()
        super.onCleared()
    }
}
