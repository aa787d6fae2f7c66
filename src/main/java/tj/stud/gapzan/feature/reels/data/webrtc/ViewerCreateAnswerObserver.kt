/*
 * Applies a created viewer answer as the local description, then publishes it. Once
 * setLocalDescription succeeds, the SDP is stored in the engine's hostAppliedAnswer map under the
 * viewer id. It is then sent through setViewerAnswerSdp on the engine's scope.
 */
package tj.stud.gapzan.feature.reels.data.webrtc

import android.util.Log
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

internal class ViewerCreateAnswerObserver(
    private val pc: PeerConnection,
    private val engine: LiveStreamWebRtcEngine,
    private val viewerId: String,
    private val streamId: String,
) : LiveStreamWebRtcEngine.SimpleSdpObserver("hostCreateAnswer") {
    override fun onCreateSuccess(desc: SessionDescription?) {
        desc ?: return
        pc.setLocalDescription(object : LiveStreamWebRtcEngine.SimpleSdpObserver("hostSetLocalAnswer") {
            override fun onSetSuccess() {
                // The answer is recorded before the write starts, so the map holds it while
                // publishing is in progress.
                engine.hostAppliedAnswer[viewerId] = desc.description
                engine.scope.launch {
                    runCatching { engine.firestore.setViewerAnswerSdp(streamId, viewerId, desc.description) }
                        .onFailure {
                            // On failure, the entry is dropped only if it still equals this SDP,
                            // so a later answer for the same viewer survives.
                            if (engine.hostAppliedAnswer[viewerId] == desc.description) {
                                engine.hostAppliedAnswer.remove(viewerId)
                            }
                            Log.w("hostSetLocalAnswer", "Publishing viewer answer failed", it)
                        }
                }
            }
        }, desc)
    }
}
