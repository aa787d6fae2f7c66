/*
 * Replaces the page state's interactive feature list with each emitted list, keeping nothing from
 * earlier emissions, so features absent from the newest list disappear from it.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature

// --- Интерактивные фичи эфира ---
internal class FeaturesCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<List<LiveInteractiveFeature>> {
    override suspend fun emit(features: List<LiveInteractiveFeature>) {
        viewModel._pageState.update { s -> s.copy(interactiveFeatures = features) }
    }
}
