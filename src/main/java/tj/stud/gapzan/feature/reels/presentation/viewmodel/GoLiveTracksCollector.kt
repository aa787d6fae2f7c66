/*
 * Stores each emitted map of co-host video tracks in the view model's UI state, replacing the
 * whole map.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import org.webrtc.VideoTrack

internal class GoLiveTracksCollector(private val viewModel: GoLiveViewModel) : FlowCollector<Map<String, VideoTrack>> {
    override suspend fun emit(tracks: Map<String, VideoTrack>) {

     viewModel._uiState.update { it.copy(coHostVideoTracks = tracks) }
 }

}
