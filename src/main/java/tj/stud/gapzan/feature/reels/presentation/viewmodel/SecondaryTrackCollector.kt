/*
 * Stores each emitted track as coHostLocalVideoTrack in the page state; a null emission clears it
 * rather than keeping the previous track.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import org.webrtc.VideoTrack

// --- Secondary remote track ---
internal class SecondaryTrackCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<VideoTrack?> {
    override suspend fun emit(track: VideoTrack?) {
        viewModel._pageState.update { s -> s.copy(coHostLocalVideoTrack = track) }
    }
}
