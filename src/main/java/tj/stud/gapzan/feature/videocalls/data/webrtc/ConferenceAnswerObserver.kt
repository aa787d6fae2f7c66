package tj.stud.gapzan.feature.videocalls.data.webrtc

import android.util.Log
import kotlinx.coroutines.launch

import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

/**
 * Observer для answer conference-звонка. Зеркальный к offer:
 * колбэк createAnswer возвращается с нашим answer → выставляем как
 * local → пушим в документ звонка для пары (me, peer). Ошибки записи логируются.
 */
private class ConferenceAnswerObserver(
    private val pc: PeerConnection,
    private val engine: WebRtcVideoCallEngine,
    private val callId: String,
    private val myUserId: String,
    private val peerUserId: String,
) : WebRtcVideoCallEngine.SimpleSdpObserver(tag = "confAnswer") {
    override fun onCreateSuccess(description: SessionDescription?) {
        // A null description leaves nothing to apply or publish, so both steps are skipped.
        description ?: return
        pc.setLocalDescription(
            WebRtcVideoCallEngine.SimpleSdpObserver(tag = "confSetLocalAnswer"),
            description,
        )
        // onCreateSuccess cannot suspend, so the write is launched on engine.scope. It does not
        // wait for setLocalDescription to finish, and failures are logged.
        engine.scope.launch {
            runCatching {
                engine.firestore.setPeerAnswerSdp(
                    callId = callId,
                    localUserId = myUserId,
                    remoteUserId = peerUserId,
                    sdp = description.description,
                )
            }.onFailure { Log.w("confAnswer", "setPeerAnswerSdp failed", it) }
        }
    }
}
