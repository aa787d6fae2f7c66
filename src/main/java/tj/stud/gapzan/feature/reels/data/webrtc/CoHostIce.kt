package tj.stud.gapzan.feature.reels.data.webrtc

import android.util.Log
import org.webrtc.IceCandidate

private suspend fun LiveStreamWebRtcEngine.sendCoHostIce(
    streamId: String,
    coHostId: String,
    candidate: IceCandidate,
) {
    // Any serialization or write failure is logged, and that candidate is dropped.
    runCatching {
        val map = serializeIce(candidate)
        firestore.addCoHostIce(streamId, coHostId, false, map)
    }.onFailure { Log.w("LiveStreamWebRtcEngine", "Failed to send co-host ICE candidate", it) }
}
