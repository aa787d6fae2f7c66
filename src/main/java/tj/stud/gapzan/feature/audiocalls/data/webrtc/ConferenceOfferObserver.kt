package tj.stud.gapzan.feature.audiocalls.data.webrtc

import android.util.Log
import kotlinx.coroutines.launch

import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

/**
 * Created per peer, so the offer is stored under this callId, myUserId and peerUserId.
 */
class ConferenceOfferObserver(
    private val pc: PeerConnection,
    private val engine: WebRtcAudioCallEngine,
    private val callId: String,
    private val myUserId: String,
    private val peerUserId: String
) : WebRtcAudioCallEngine.SimpleSdpObserver("confOffer") {

    override fun onCreateSuccess(description: SessionDescription?) {
        description ?: return
        pc.setLocalDescription(WebRtcAudioCallEngine.SimpleSdpObserver("confSetLocalOffer"), description)
        // The callback cannot suspend, so the store is launched in engine.scope; it does not wait
        // for setLocalDescription, and write errors are logged.
        engine.scope.launch {
            runCatching {
                engine.firestore.setPeerOfferSdp(callId, myUserId, peerUserId, description.description)
            }.onFailure { e ->
                Log.w("ConferenceOfferObserver", "Failed to store conference offer for $peerUserId in $callId", e)
            }
        }
    }
}
