/*
 * Collects GoLiveEvent values and calls onBack only for Finished, ignoring every other event.
 */
package tj.stud.gapzan.feature.reels.presentation.screen

import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.reels.presentation.viewmodel.GoLiveEvent

private class GoLiveFinishCollector(
    private val onBack: () -> Unit,
) : FlowCollector<GoLiveEvent> {
    override suspend fun emit(value: GoLiveEvent) {
        if (value is GoLiveEvent.Finished) {
            onBack()
        }
    }
}
