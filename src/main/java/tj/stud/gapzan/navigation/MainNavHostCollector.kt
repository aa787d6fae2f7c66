/*
 * Ends a minimized video call when an emitted call id matches the active session's. emit returns
 * early unless there is a session with an id, the id matches and the call is minimized; then it
 * ends the session, waits a frame and stops the WebRTC engine.
 */
package tj.stud.gapzan.navigation

import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.videocalls.data.webrtc.WebRtcVideoCallEngine
import tj.stud.gapzan.feature.videocalls.presentation.VideoCallSessionCoordinator

private class MainNavHostCollector(
    private val callCoordinator: VideoCallSessionCoordinator,
    private val webRtcEngine: WebRtcVideoCallEngine
) : FlowCollector<String> {
    override suspend fun emit(value: String) {
        val session = callCoordinator.session.value ?: return
        val activeCallId = session.callId ?: return
        // Ids of other calls are ignored.
        if (value != activeCallId) return
        if (!callCoordinator.minimized.value) return
        callCoordinator.endSession()
        // Wait for one frame before stopping the engine
        withFrameNanos { }
        webRtcEngine.stop()
    }
}
