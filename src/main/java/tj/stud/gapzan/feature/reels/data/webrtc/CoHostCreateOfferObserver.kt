/*
 * Handles creation of a co-host offer: the new offer is set as the peer connection's local
 * description, and only once that succeeds is it stored on the engine and written for this stream
 * and co-host in the engine's scope.
 */
package tj.stud.gapzan.feature.reels.data.webrtc

import android.util.Log
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

private class CoHostCreateOfferObserver(
    private val pc: PeerConnection,
    private val engine: LiveStreamWebRtcEngine,
    private val streamId: String,
    private val coHostUserId: String
) : LiveStreamWebRtcEngine.SimpleSdpObserver("coHostCreateOffer") {
    override fun onCreateSuccess(desc: SessionDescription?) {
        // A null description leaves nothing to apply, so nothing is set or published.
        if (desc == null) return
        pc.setLocalDescription(
            object : LiveStreamWebRtcEngine.SimpleSdpObserver("coHostSetLocalOffer") {
                override fun onSetSuccess() {
                    // This is recorded before the write is launched, so it stays set even if
                    // publishing fails.
                    engine.cohostAppliedOffer = desc.description
                    engine.scope.launch {
                        // A failed write is logged and not retried.
                        runCatching { engine.firestore.setCoHostOfferSdp(streamId, coHostUserId, desc.description) }
                            .onFailure { Log.e("coHostSetLocalOffer", "Failed to publish co-host offer", it) }
                    }
                }
            },
            desc
        )
    }
}
