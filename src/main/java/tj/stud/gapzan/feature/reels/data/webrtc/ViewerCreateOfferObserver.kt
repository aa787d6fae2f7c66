/*
 * Handles creation of a viewer offer: the offer becomes the local description, then after that
 * succeeds it is recorded on the engine and written for this stream and viewer.
 */
package tj.stud.gapzan.feature.reels.data.webrtc

import kotlinx.coroutines.launch
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

private class ViewerCreateOfferObserver(
    private val pc: PeerConnection,
    private val engine: LiveStreamWebRtcEngine,
    private val streamId: String,
    private val viewerUserId: String
) : LiveStreamWebRtcEngine.SimpleSdpObserver("viewerCreateOffer") {
    override fun onCreateSuccess(desc: SessionDescription?) {
        // A null description leaves nothing to apply or publish.
        if (desc == null) return
        pc.setLocalDescription(
            object : LiveStreamWebRtcEngine.SimpleSdpObserver("viewerSetLocalOffer") {
                override fun onSetSuccess() {
                    engine.viewerAppliedOffer = desc.description
                    engine.scope.launch {
                        // A failed write is dropped by runCatching with no log and no retry.
                        runCatching { engine.firestore.setViewerOfferSdp(streamId, viewerUserId, desc.description) }
                    }
                }
            },
            desc
        )
    }
}
