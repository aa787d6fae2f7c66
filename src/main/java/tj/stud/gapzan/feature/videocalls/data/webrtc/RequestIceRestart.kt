/*
 * Asks the Firestore layer to restart ICE for a call and discards any failure.
 */
package tj.stud.gapzan.feature.videocalls.data.webrtc

internal class RequestIceRestart(
    private val engine: WebRtcVideoCallEngine,
    private val callId: String,
) {
    suspend operator fun invoke() {
        runCatching { engine.firestore.requestIceRestart(callId) }
    }
}
