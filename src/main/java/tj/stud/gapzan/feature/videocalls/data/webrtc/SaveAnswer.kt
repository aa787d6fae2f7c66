package tj.stud.gapzan.feature.videocalls.data.webrtc

import org.webrtc.SessionDescription

import timber.log.Timber

/**
 * Записывает наш answer в общий Firestore-документ. Ошибки логируем,
 * но не пробрасываем выше.
 */
internal suspend fun WebRtcVideoCallEngine.saveAnswer(description: SessionDescription) {
    // A null activeCallId throws inside runCatching and is only logged.
    runCatching { firestore.setAnswerSdp(activeCallId!!, description.description) }
        .onFailure { Timber.e(it, "Failed to save answer") }
}
