package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import org.webrtc.VideoTrack

// --- Карта дорожек участников (ключ → трек) ---
internal class TracksMapCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<Map<String, VideoTrack>> {
    override suspend fun emit(tracks: Map<String, VideoTrack>) {
        // The map replaces coHostVideoTracks entirely, so keys missing from a new emission drop
        // their tracks.
        viewModel._pageState.update { s -> s.copy(coHostVideoTracks = tracks) }
    }
}
