package tj.stud.gapzan.feature.videocalls.data.webrtc

import org.webrtc.SessionDescription

import timber.log.Timber

/**
 * Записывает наш offer (local SDP) в Firestore. Вызывается после того,
 * как createOffer вернул SDP.
 *
 * Ошибки проглатываются с логом.
 */
internal suspend fun WebRtcVideoCallEngine.saveOffer(description: SessionDescription) {
    // A null activeCallId throws inside runCatching, so it is logged the same way as a Firestore
    // error.
    runCatching { firestore.setOfferSdp(activeCallId!!, description.description) }
        .onFailure { Timber.e(it, "Failed to save offer") }
}
