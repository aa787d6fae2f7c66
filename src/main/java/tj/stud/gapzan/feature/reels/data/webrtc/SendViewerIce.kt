/*
 * Serializes a viewer ICE candidate and adds it through firestore, discarding any thrown failure
 * silently.
 */
package tj.stud.gapzan.feature.reels.data.webrtc

import org.webrtc.IceCandidate

private suspend fun LiveStreamWebRtcEngine.sendViewerIce(
    streamId: String,
    viewerUserId: String,
    candidate: IceCandidate
) {
    runCatching {
        val payload = serializeIce(candidate)
        firestore.addViewerIce(streamId, viewerUserId, true, payload)
    }
}
