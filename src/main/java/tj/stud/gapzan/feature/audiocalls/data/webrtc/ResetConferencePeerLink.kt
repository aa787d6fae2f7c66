/*
 * Rebuilds the link to one conference peer by first resetting the shared link in firestore and
 * then, on the WebRTC thread, tearing the old peer down and connecting again.
 */
package tj.stud.gapzan.feature.audiocalls.data.webrtc

internal class ResetConferencePeerLink(
    private val engine: WebRtcAudioCallEngine,
    private val callId: String,
    private val myUserId: String,
    private val peerUserId: String,
) {
    suspend operator fun invoke() {
        // A failed reset is ignored, so the local rebuild still runs.
        runCatching { engine.firestore.resetPeerLink(callId, myUserId, peerUserId) }
        // Falls back to the immediately available ICE servers when none are cached yet.
        val ice = engine.cachedIceServers.ifEmpty { engine.iceServerProvider.immediateIceServers() }
        with(engine) {
            runOnWebRtcThread {
                // Does nothing if another call, or no call, is active by the time this task runs.
                if (activeCallId != callId) return@runOnWebRtcThread
                tearDownConferencePeer(peerUserId, true)
                connectConferencePeerInternal(callId, peerUserId, myUserId, ice)
            }
        }
    }
}
