/*
 * Applies a freshly created co-host answer as the local description, then publishes it. Only after
 * setLocalDescription succeeds is the SDP stored in the engine's coHostAppliedAnswer map under the
 * co-host id. It is then written through engine.firestore on the engine's scope.
 */
package tj.stud.gapzan.feature.reels.data.webrtc

import android.util.Log
import kotlinx.coroutines.launch
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

internal class CoHostCreateAnswerObserver(
    private val pc: PeerConnection,
    private val engine: LiveStreamWebRtcEngine,
    private val coHostId: String,
    private val streamId: String,
) : LiveStreamWebRtcEngine.SimpleSdpObserver("coHostCreateAnswer") {
    override fun onCreateSuccess(desc: SessionDescription?) {
        // A null description means there is nothing to apply or publish.
        desc ?: return
        pc.setLocalDescription(object : LiveStreamWebRtcEngine.SimpleSdpObserver("coHostSetLocalAnswer") {
            override fun onSetSuccess() {
                engine.coHostAppliedAnswer[coHostId] = desc.description
                engine.scope.launch {
                    // The two-argument remove clears the entry only while it still holds this SDP,
                    // so a newer answer recorded for the same co-host is kept.
                    runCatching { engine.firestore.setCoHostAnswerSdp(streamId, coHostId, desc.description) }
                        .onFailure { e ->
                            // An answer that could not be published is not kept as applied.
                            engine.coHostAppliedAnswer.remove(coHostId, desc.description)
                            Log.w("coHostCreateAnswer", "Publishing co-host answer failed", e)
                        }
                }
            }
        }, desc)
    }
}
