/*
 * Replaces the participant list in the view model's UI state with each emitted list; the collector
 * keeps no state of its own.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamParticipant

internal class GoLiveParticipantsCollector(private val viewModel: GoLiveViewModel) : FlowCollector<List<LiveStreamParticipant>> {
    override suspend fun emit(participants: List<LiveStreamParticipant>) {

     viewModel._uiState.update { it.copy(participants = participants) }
 }

}
