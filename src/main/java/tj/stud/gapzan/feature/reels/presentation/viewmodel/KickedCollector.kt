/*
 * Calls showToast only for a true kicked flag; false does nothing, and each true emission calls it
 * again.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector

// --- Kicked state ---
internal class KickedCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(kicked: Boolean) {
        if (kicked) viewModel.showToast("Доступ к эфиру ограничен")
    }
}
