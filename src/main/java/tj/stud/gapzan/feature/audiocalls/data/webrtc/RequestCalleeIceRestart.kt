/*
 * Asks the engine's firestore store to request an ICE restart for the call, ignoring any failure.
 */
package tj.stud.gapzan.feature.audiocalls.data.webrtc

internal class RequestCalleeIceRestart(
    private val engine: WebRtcAudioCallEngine,
    private val callId: String,
) {
    suspend operator fun invoke() {
        runCatching { engine.firestore.requestIceRestart(callId) }
    }
}
