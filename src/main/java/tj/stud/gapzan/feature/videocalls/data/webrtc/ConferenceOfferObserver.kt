package tj.stud.gapzan.feature.videocalls.data.webrtc

import android.util.Log
import kotlinx.coroutines.launch

import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

/**
 * Observer для offer conference-звонка. Зеркальный к ConferenceAnswerObserver:
 * колбэк createOffer возвращается с нашим offer → выставляем как
 * local description → кладём в конференц-документ для пары (me, peer).
 * Ошибки записи логируются.
 */
private class ConferenceOfferObserver(
    private val pc: PeerConnection,
    private val engine: WebRtcVideoCallEngine,
    private val callId: String,
    private val myUserId: String,
    private val peerUserId: String,
) : WebRtcVideoCallEngine.SimpleSdpObserver(tag = "confOffer") {
    override fun onCreateSuccess(description: SessionDescription?) {
        // With no description there is nothing to set locally or send.
        description ?: return
        pc.setLocalDescription(
            WebRtcVideoCallEngine.SimpleSdpObserver(tag = "confSetLocalOffer"),
            description,
        )
        // The suspend write is launched on engine.scope without waiting for setLocalDescription's
        // result. Errors are logged.
        engine.scope.launch {
            runCatching {
                engine.firestore.setPeerOfferSdp(callId, myUserId, peerUserId, description.description)
            }.onFailure { Log.w("confOffer", "setPeerOfferSdp failed for peer $peerUserId", it) }
        }
    }
}
