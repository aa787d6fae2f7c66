/*
 * Adds one serialized ICE candidate to the signaling entry for a pair of peers in a conference
 * call.
 */
package tj.stud.gapzan.feature.audiocalls.data.webrtc

import org.webrtc.IceCandidate

suspend fun savePeerIce(
    engine: WebRtcAudioCallEngine,
    callId: String,
    myUserId: String,
    peerUserId: String,
    isOfferCreator: Boolean,
    candidate: IceCandidate
) {
    // Failures are discarded without any log, unlike the SDP savers.
    runCatching {
        engine.firestore.addPeerIce(
            callId, myUserId, peerUserId, isOfferCreator,
            WebRtcAudioCallEngine.serializeIce(candidate)
        )
    }
}
