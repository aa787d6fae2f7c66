/*
 * Writes each emitted microphone mute flag into the view model's UI state, so the screen reflects
 * it.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class GoLiveMutedCollector(private val viewModel: GoLiveViewModel) : FlowCollector<Boolean> {
    override suspend fun emit(muted: Boolean) {

     viewModel._uiState.update { it.copy(isMicMuted = muted) }
 }

}
