/*
 * Adapts a CallSession function value to forward each update to the engine's onCallUpdate.
 */
package tj.stud.gapzan.feature.videocalls.data.webrtc

import tj.stud.gapzan.feature.videocalls.domain.model.CallSession

internal class OnCallUpdateReference(
    private val receiver: WebRtcVideoCallEngine,
) : (CallSession) -> Unit {
    override fun invoke(p1: CallSession): Unit =
        receiver.onCallUpdate(p1)
}
