/*
 * Serializes one ICE candidate and passes it to addViewerIce for the given viewer.
 */
package tj.stud.gapzan.feature.reels.data.webrtc

import org.webrtc.IceCandidate

private suspend fun LiveStreamWebRtcEngine.sendViewerIce(
    streamId: String,
    viewerId: String,
    candidate: IceCandidate,
) {
    // The runCatching result is not inspected, so a failure ends the call without raising an
    // error.
    runCatching {
        val map = serializeIce(candidate)
        firestore.addViewerIce(streamId, viewerId, false, map)
    }
}
