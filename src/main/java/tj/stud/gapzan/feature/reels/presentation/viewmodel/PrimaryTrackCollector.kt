package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import org.webrtc.VideoTrack

// --- Основная удалённая видеодорожка ---
internal class PrimaryTrackCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<VideoTrack?> {
    override suspend fun emit(track: VideoTrack?) {
        // Null is stored as remoteVideoTrack too, clearing it instead of keeping the old track.
        viewModel._pageState.update { s -> s.copy(remoteVideoTrack = track) }
    }
}
