/*
 * Publishes one local ICE candidate for a call through the engine's Firestore layer, tagged by
 * caller side, and logs any failure instead of throwing.
 */
package tj.stud.gapzan.feature.videocalls.data.webrtc

import org.webrtc.IceCandidate
import timber.log.Timber

internal class PublishIceCandidate(
    private val engine: WebRtcVideoCallEngine,
    private val callId: String,
    private val candidate: IceCandidate,
) {
    suspend operator fun invoke() {
        // Failures end here, so callers never see an exception from a failed publish.
        runCatching {
            engine.firestore.addIceCandidate(
                callId = callId,
                fromCaller = engine.isCaller,
                candidate = WebRtcVideoCallEngine.serializeIce(candidate),
            )
        }.onFailure { cause ->
            Timber.e(cause, "Failed to publish ICE candidate")
        }
    }
}
