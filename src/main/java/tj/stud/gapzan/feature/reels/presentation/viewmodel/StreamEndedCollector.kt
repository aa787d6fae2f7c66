/*
 * Calls showToast only for a true ended flag; false does nothing, and no state is written here.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector

// --- Stream ended ---
internal class StreamEndedCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(ended: Boolean) {
        if (ended) viewModel.showToast("Эфир завершён")
    }
}
