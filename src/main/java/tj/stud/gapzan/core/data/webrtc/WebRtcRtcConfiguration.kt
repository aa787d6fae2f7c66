package tj.stud.gapzan.core.data.webrtc

import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection

/**
 * WebRTC tuning shared by Wi‑Fi and cellular.
 */
object WebRtcRtcConfiguration {
    /** Primary TURN server IP. */
    const val TURN_IP = "203.0.113.10"

    /** Second TURN server IP; `turn:` on it with port 443 ranks highest in relay mode. */
    const val TURN_MOBILE_IP = "203.0.113.11"

    const val TURN_DOMAIN = "turnhost.example"

    /**
     * Hostname for TURNS URLs; `turns:` URLs on a bare TURN IP are dropped.
     */
    const val TURN_TLS_HOST = "relay.turnhost.example"
    const val TURN_TLS_PORT = 5349
    /**
     * The priority rules match the literal ":443", not this constant.
     */
    const val TURN_MOBILE_PORT = 443

    /** Signaling poll interval. */
    const val SIGNALING_POLL_MS = 400L

    /** Signaling poll interval in realtime mode. */
    const val SIGNALING_POLL_REALTIME_MS = 2000L

    /** Initial connect grace period on cellular and on Wi‑Fi. */
    const val INITIAL_CONNECT_GRACE_MS = 28_000L
    /**
     * Wi-Fi gets 3 s of grace, against 28 s on cellular.
     */
    const val INITIAL_CONNECT_GRACE_WIFI_MS = 3_000L

    /** How long ICE may stay in CHECKING. */
    const val ICE_CHECKING_WATCHDOG_MS = 6_000L
    const val ICE_CHECKING_WATCHDOG_RELAY_MS = 18_000L
    const val ICE_CHECKING_WATCHDOG_CELLULAR_MS = 22_000L

    /** Max ICE restarts. */
    const val MAX_ICE_RESTARTS = 5

    /** Media connect timeout; longer on cellular. */
    const val MEDIA_CONNECT_TIMEOUT_MS = 45_000L
    const val MEDIA_CONNECT_TIMEOUT_CELLULAR_MS = 60_000L

    fun initialConnectGraceMs(onCellular: Boolean): Long =
        if (onCellular) INITIAL_CONNECT_GRACE_MS else INITIAL_CONNECT_GRACE_WIFI_MS

    fun iceCheckingWatchdogMs(forceRelay: Boolean, onCellular: Boolean): Long =
        when {
            // Relay plus cellular is checked before relay alone. Cellular without relay gets the 6
            // s default.
            forceRelay && onCellular -> ICE_CHECKING_WATCHDOG_CELLULAR_MS
            forceRelay -> ICE_CHECKING_WATCHDOG_RELAY_MS
            else -> ICE_CHECKING_WATCHDOG_MS
        }

    fun mediaConnectTimeoutMs(onCellular: Boolean): Long =
        if (onCellular) MEDIA_CONNECT_TIMEOUT_CELLULAR_MS else MEDIA_CONNECT_TIMEOUT_MS

    fun apply(config: PeerConnection.RTCConfiguration, forceRelay: Boolean = false, onCellular: Boolean = false) {
        config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        config.continualGatheringPolicy =
            PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        // A larger pre-gathered candidate pool is used when relaying or on cellular.
        config.iceCandidatePoolSize = if (forceRelay || onCellular) 10 else 6
        // With MAXBUNDLE and required RTCP mux, all media shares one transport.
        config.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE
        config.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
        config.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED
        // RELAY limits gathering to TURN candidates, so the server list needs a usable TURN entry.
        config.iceTransportsType = if (forceRelay) {
            PeerConnection.IceTransportsType.RELAY
        } else {
            PeerConnection.IceTransportsType.ALL
        }
    }

    fun offerConstraints(iceRestart: Boolean = false): MediaConstraints {
        val constraints = MediaConstraints()
        if (iceRestart) {
            constraints.mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
        }
        return constraints
    }

    /**
     * Answers use the same constraints as offers, including the ICE restart flag.
     */
    fun answerConstraints(iceRestart: Boolean = false): MediaConstraints = offerConstraints(iceRestart)
}
