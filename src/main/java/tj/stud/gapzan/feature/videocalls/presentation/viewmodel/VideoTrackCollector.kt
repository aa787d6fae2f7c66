package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import org.webrtc.VideoTrack

/**
 * Collector for local video track.
 * Updates EGL context and track when local video becomes available.
 */
internal class VideoTrackCollector(
    private val viewModel: ActiveVideoCallViewModel
) : FlowCollector<VideoTrack?> {

    override suspend fun emit(value: VideoTrack?) = with(viewModel) {
        // Calls that do not render video ignore local track changes.
        if (!rendersCallVideo) return@with
        // The EGL context is published with the track in one state update.
        _uiState.update { it.copy(localVideoTrack = value, eglContext = webRtcEngine.eglContext()) }
    }
}
