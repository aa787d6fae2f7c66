package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.webrtc.VideoTrack

/**
 * Collector for remote video tracks - updates layout when tracks change.
 */
internal class RemoteVideoTracksCollector(
    private val viewModel: ActiveVideoCallViewModel
) : FlowCollector<Map<String, VideoTrack>> {

    /**
     * The map is not read here; any change rebuilds the remote layout.
     */
    override suspend fun emit(value: Map<String, VideoTrack>) = with(viewModel) {
        if (!rendersCallVideo) return@with
        publishRemoteVideoLayout()
    }
}
