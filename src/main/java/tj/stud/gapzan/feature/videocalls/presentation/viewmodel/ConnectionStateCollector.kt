/*
 * Turns call connection states into the view model's connecting and failed UI flags. A connect
 * also records that ICE and the call were active at least once.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import tj.stud.gapzan.core.data.webrtc.CallConnectionState

/**
 * Collector for CallConnectionState - handles connection state changes.
 */
internal class ConnectionStateCollector(
    private val viewModel: ActiveVideoCallViewModel
) : FlowCollector<CallConnectionState> {

    override suspend fun emit(value: CallConnectionState) = with(viewModel) {
        when (value) {
            // Sets the same flags as an ICE CONNECTED or COMPLETED event, so either source can
            // mark the call active.
            CallConnectionState.CONNECTED -> {
                iceWasConnected      = true
                callWasActive        = true
                _uiState.update { it.copy(isConnecting = false, connectionFailed = false) }
            }

            CallConnectionState.RECONNECTING -> {
                _uiState.update { it.copy(isConnecting = true, connectionFailed = false) }
            }

            // Any state not listed here leaves the UI state unchanged.
            CallConnectionState.FAILED -> {
                _uiState.update { it.copy(connectionFailed = true, isConnecting = false) }
            }

            else -> Unit
        }
    }
}
