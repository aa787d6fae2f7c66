/*
 * Reacts only to Incoming events from the host, passing their call id to onIncoming.
 */
package tj.stud.gapzan.feature.videocalls.presentation.screen

import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.VideoCallIncomingHostEvent

internal class VideoCallIncomingHostCollector(
    private val onIncoming: (String) -> Unit,
) : FlowCollector<VideoCallIncomingHostEvent> {
    override suspend fun emit(value: VideoCallIncomingHostEvent) {
        // Any other event kind is dropped without a callback.
        when (value) {
            is VideoCallIncomingHostEvent.Incoming -> onIncoming(value.callId)
            else -> Unit
        }
    }
}
