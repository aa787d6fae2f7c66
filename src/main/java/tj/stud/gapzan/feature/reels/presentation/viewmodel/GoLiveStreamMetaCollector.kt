/*
 * Applies each emitted stream snapshot to the view model's UI state by copying the duel, host
 * name, host photo and co-host layout, then compares duel activity before and after to raise a
 * notice.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import tj.stud.gapzan.feature.reels.domain.model.LiveStream

internal class GoLiveStreamMetaCollector(private val viewModel: GoLiveViewModel) : FlowCollector<LiveStream> {
    override suspend fun emit(stream: LiveStream) {

                    // Read before the update, because afterwards the old duel is gone and a change
                    // in its state could not be detected.
                    val prevDuel = viewModel._uiState.value.duel
         // A null duel counts as inactive.
         val wasActive = prevDuel?.active == true
         viewModel._uiState.update {
             it.copy(
                 duel = stream.duel,
                 hostDisplayName = stream.hostDisplayName,
                 hostPhotoUrl    = stream.hostPhotoUrl,
                 coHostLayoutMode = stream.coHostLayoutMode
             )
         }
         // A duel that just ended announces its result; one that just began shows a start notice
         if (wasActive && stream.duel?.active != true) {
             viewModel.showDuelToast(stream.duel?.winnerId, stream)
         } else if (!wasActive && stream.duel?.active == true) {
             viewModel._uiState.update {
                 it.copy(duelToast = "\u2694 Дуэль началась!")
             }
         }
 }

}
