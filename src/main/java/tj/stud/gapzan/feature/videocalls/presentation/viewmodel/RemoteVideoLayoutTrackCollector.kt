package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import org.webrtc.VideoTrack

/**
 * Collector for remote video track - updates layout when the track changes.
 */
internal class RemoteVideoLayoutTrackCollector(
    private val viewModel: ActiveVideoCallViewModel
) : FlowCollector<VideoTrack?> {

    /**
     * The track itself is not read; any change rebuilds the remote layout.
     */
    override suspend fun emit(value: VideoTrack?) = with(viewModel) {
        if (!rendersCallVideo) return@with
        publishRemoteVideoLayout()
    }
}
