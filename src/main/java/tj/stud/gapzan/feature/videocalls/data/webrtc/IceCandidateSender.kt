/*
 * Writes one serialized ICE candidate for the (me, peer) pair to the call's shared Firestore
 * document, marked with whether this side created the offer.
 */
package tj.stud.gapzan.feature.videocalls.data.webrtc

import org.webrtc.IceCandidate

/**
 * Бросает ICE candidate в общий Firestore-документ звонка.
 *
 * Ошибки проглатываются.
 */
internal suspend fun WebRtcVideoCallEngine.sendIceCandidate(
    callId: String,
    myUserId: String,
    peerUserId: String,
    isOfferCreator: Boolean,
    candidate: IceCandidate,
) {
    // Nothing is returned or rethrown, so a caller cannot tell whether the candidate was stored.
    runCatching {
        firestore.addPeerIce(
            callId = callId,
            localUserId = myUserId,
            remoteUserId = peerUserId,
            fromOfferCreator = isOfferCreator,
            candidate = WebRtcVideoCallEngine.serializeIce(candidate),
        )
    }
}
