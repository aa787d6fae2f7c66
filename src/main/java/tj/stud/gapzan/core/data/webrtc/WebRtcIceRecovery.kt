/*
 * Stateless checks that decide whether to restart ICE and whether that restart must use relay
 * only. The caller supplies the restart count, the call start time and the network type. Both
 * recovery checks stop after five restarts and take their time limits from WebRtcRtcConfiguration.
 */
package tj.stud.gapzan.core.data.webrtc

import org.webrtc.PeerConnection

/**
 * Decides when an ICE restart should be attempted.
 */
object WebRtcIceRecovery {
    const val LIGHTWEIGHT_RESTART_WAIT_MS = 8_000L

    fun shouldRecover(
        iceState: PeerConnection.IceConnectionState,
        callStartedAtMs: Long,
        iceRestartCount: Int,
        onCellular: Boolean,
        wasMediaConnected: Boolean
    ): Boolean {
        if (iceRestartCount >= 5) return false
        val grace = WebRtcRtcConfiguration.initialConnectGraceMs(onCellular)
        val elapsed = System.currentTimeMillis() - callStartedAtMs
        return when (iceState) {
            PeerConnection.IceConnectionState.FAILED -> true
            // A disconnect counts only after media has connected once.
            PeerConnection.IceConnectionState.DISCONNECTED -> wasMediaConnected
            // A stuck CHECKING state triggers a restart once the call is older than the media
            // connect timeout for the network type.
            PeerConnection.IceConnectionState.CHECKING ->
                elapsed > WebRtcRtcConfiguration.mediaConnectTimeoutMs(onCellular)
            else -> false
        }
    }

    fun shouldRecoverAfterNetworkChange(
        iceState: PeerConnection.IceConnectionState,
        callStartedAtMs: Long,
        iceRestartCount: Int,
        onCellular: Boolean
    ): Boolean {
        if (iceRestartCount >= 5) return false
        val grace = WebRtcRtcConfiguration.initialConnectGraceMs(onCellular)
        // Network changes during the initial connect grace period are ignored, whatever the ICE
        // state.
        if (System.currentTimeMillis() - callStartedAtMs < grace) return false
        return when (iceState) {
            PeerConnection.IceConnectionState.FAILED,
            PeerConnection.IceConnectionState.DISCONNECTED -> true
            PeerConnection.IceConnectionState.CHECKING ->
                System.currentTimeMillis() - callStartedAtMs >
                    WebRtcRtcConfiguration.mediaConnectTimeoutMs(onCellular)
            else -> false
        }
    }

    /** Relay-only transport is used on cellular or after repeated restarts. */
    fun forceRelayOnRestart(iceRestartCount: Int, onCellular: Boolean): Boolean =
        onCellular || iceRestartCount >= 2
}
