/*
 * Saves the answer SDP text for the engine's active call.
 */
package tj.stud.gapzan.feature.audiocalls.data.webrtc

import org.webrtc.SessionDescription

import timber.log.Timber

suspend fun saveAnswerSdp(engine: WebRtcAudioCallEngine, description: SessionDescription) {
    runCatching {
        // A null activeCallId throws here and is only logged.
        engine.firestore.setAnswerSdp(engine.activeCallId!!, description.description)
    }.onFailure { Timber.e(it, "Failed to save answer") }
}
