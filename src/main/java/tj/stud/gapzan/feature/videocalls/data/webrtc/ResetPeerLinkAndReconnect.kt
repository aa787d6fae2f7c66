/*
 * Engine peer state is touched only inside runOnWebRtcThread, after the suspendable Firestore call
 * and the ICE server lookup finish.
 */
package tj.stud.gapzan.feature.videocalls.data.webrtc

/** Resets the peer link in Firestore, then tears down and reconnects the local peer. */
internal class ResetPeerLinkAndReconnect(
    private val engine: WebRtcVideoCallEngine,
    private val callId: String,
    private val myUserId: String,
    private val peerUserId: String,
) {
    suspend operator fun invoke() {
        // A failed reset is ignored, so the local reconnect still runs.
        runCatching { engine.firestore.resetPeerLink(callId, myUserId, peerUserId) }
        // Cached servers are used; the provider is asked only when the cache is empty.
        val ice = engine.cachedIceServers.ifEmpty { engine.iceServerProvider.immediateIceServers() }
        engine.runOnWebRtcThread {
            // Skips the rebuild if another call became active while this work was suspended.
            if (engine.activeCallId != callId) return@runOnWebRtcThread
            engine.tearDownConferencePeer(peerUserId, keepContext = true)
            engine.connectConferencePeerInternal(
                callId = callId,
                peerUserId = peerUserId,
                myUserId = myUserId,
                iceServers = ice,
            )
        }
    }
}
