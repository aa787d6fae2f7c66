/*
 * Stores each emitted local video track in the view model's UI state; a null emission clears it.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import org.webrtc.VideoTrack

internal class GoLiveVideoTrackCollector(private val viewModel: GoLiveViewModel) : FlowCollector<VideoTrack?> {
    override suspend fun emit(track: VideoTrack?) {

     viewModel._uiState.update { it.copy(localVideoTrack = track) }
 }

}
