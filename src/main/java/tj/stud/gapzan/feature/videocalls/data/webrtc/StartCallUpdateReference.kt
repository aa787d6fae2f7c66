/*
 * Adapts a CallSession function value so each session update reaches the engine's onCallUpdate.
 */
package tj.stud.gapzan.feature.videocalls.data.webrtc

import tj.stud.gapzan.feature.videocalls.domain.model.CallSession

internal class StartCallUpdateReference(
    private val receiver: WebRtcVideoCallEngine,
) : (CallSession) -> Unit {
    override fun invoke(p1: CallSession): Unit =
        receiver.onCallUpdate(p1)
}
