package tj.stud.gapzan.feature.reels.data.webrtc

import org.webrtc.IceCandidate

private suspend fun LiveStreamWebRtcEngine.sendCoHostIce(
    streamId: String,
    coHostId: String,
    candidate: IceCandidate,
) {
    // Any serialization or write failure is swallowed, so that candidate is dropped.
    runCatching {
        val map = serializeIce(candidate)
        firestore.addCoHostIce(streamId, coHostId, false, map)
    }
}
