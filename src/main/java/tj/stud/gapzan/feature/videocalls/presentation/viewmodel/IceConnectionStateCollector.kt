/*
 * Reacts to raw ICE connection states for the active call. It updates the UI flags on connect, and
 * on close may report to the session coordinator that the remote party ended the call.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import org.webrtc.PeerConnection.IceConnectionState
import tj.stud.gapzan.core.data.webrtc.CallConnectionState

/**
 * Collector for IceConnectionState - handles ICE connection events.
 */
internal class IceConnectionStateCollector(
    private val viewModel: ActiveVideoCallViewModel
) : FlowCollector<IceConnectionState> {

    override suspend fun emit(value: IceConnectionState) = with(viewModel) {
        when (value) {
            // Both ICE success states clear the connecting and failed flags.
            IceConnectionState.CONNECTED,
            IceConnectionState.COMPLETED -> {
                iceWasConnected = true
                callWasActive   = true
                _uiState.update { it.copy(isConnecting = false, connectionFailed = false) }
            }

            IceConnectionState.FAILED -> {
                if (webRtcEngine.isIceRetrying()) return@with
                if (webRtcEngine.callConnectionState.value == CallConnectionState.RECONNECTING) {
                    return@with
                }
            }

            // A close during an ICE retry or while joining a conference is expected, so it is not
            // treated as the call ending.
            IceConnectionState.CLOSED -> {
                if (webRtcEngine.isIceRetrying()) return@with
                if (webRtcEngine.isInConferenceJoinMode()) return@with
                // Signals only if ICE connected earlier, media had started, the call is not
                // already ending and a session exists.
                if (iceWasConnected && mediaStarted && !isEnding &&
                    sessionCoordinator.hasActiveSession()
                ) {
                    sessionCoordinator.signalRemoteEnded(callId)
                }
            }
            else -> Unit
        }
    }
}
