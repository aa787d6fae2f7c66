package tj.stud.gapzan.feature.reels.presentation.screen

import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.presentation.viewmodel.ReelsViewModel

private class ReelPageCollector(
    private val reels: List<Reel>,
    private val viewModel: ReelsViewModel,
) : FlowCollector<Int> {
    /**
     * Uses the list captured at construction; page changes seen later map against that list.
     */
    override suspend fun emit(value: Int) {
        val currentReels = reels
        // Skipped when empty, since mod by zero would throw.
        if (currentReels.isNotEmpty()) {
            // The pager is virtually endless; map the page back onto a real reel index.
            viewModel.onPageChanged(
                value.mod(currentReels.size),
            )
        }
    }
}
