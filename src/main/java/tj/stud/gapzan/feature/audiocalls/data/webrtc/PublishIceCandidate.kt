/*
 * Sends one local ICE candidate for a call to the engine's firestore store, in serialized form and
 * marked with the engine's caller flag.
 */
package tj.stud.gapzan.feature.audiocalls.data.webrtc

import org.webrtc.IceCandidate
import timber.log.Timber

internal class PublishIceCandidate(
    private val engine: WebRtcAudioCallEngine,
    private val callId: String,
    private val candidate: IceCandidate,
) {
    suspend operator fun invoke() {
        try {
            with(engine) {
                // isCaller is read from the engine when the candidate is sent, not when this
                // object is built.
                firestore.addIceCandidate(callId, isCaller, WebRtcAudioCallEngine.serializeIce(candidate))
            }
        } catch (e: Throwable) {
            Timber.e(e, "Failed to publish ICE candidate")
        }
    }
}
