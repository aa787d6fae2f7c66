/*
 * Serializes a co-host ICE candidate and adds it through firestore, discarding any thrown failure
 * silently.
 */
package tj.stud.gapzan.feature.reels.data.webrtc

import org.webrtc.IceCandidate

private suspend fun LiveStreamWebRtcEngine.sendCoHostIce(
    streamId: String,
    coHostUserId: String,
    candidate: IceCandidate
) {
    runCatching {
        val payload = serializeIce(candidate)
        firestore.addCoHostIce(streamId, coHostUserId, true, payload)
    }
}
