/*
 * Wraps the engine's onCallUpdate as a (CallSession) -> Unit function, so it can be handed over as
 * a plain callback.
 */
package tj.stud.gapzan.feature.audiocalls.data.webrtc

import tj.stud.gapzan.feature.audiocalls.domain.model.CallSession

internal class CallUpdateHandler(
    private val engine: WebRtcAudioCallEngine,
) : (CallSession) -> Unit {
    override fun invoke(callSession: CallSession) {
        with(engine) { onCallUpdate(callSession) }
    }
}
