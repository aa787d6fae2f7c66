/*
 * Mirrors each emitted list of interactive features into the view model's UI state; an empty list
 * clears the shown features.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature

internal class GoLiveInteractiveCollector(private val viewModel: GoLiveViewModel) : FlowCollector<List<LiveInteractiveFeature>> {
    override suspend fun emit(features: List<LiveInteractiveFeature>) {

     viewModel._uiState.update { it.copy(interactiveFeatures = features) }
 }

}
