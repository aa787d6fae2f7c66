package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus

// --- CoHost mode ---
internal class CoHostingCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(cohosting: Boolean) {
        viewModel._pageState.update { s -> s.copy(isCoHosting = cohosting) }
        // Only true forces APPROVED. False updates isCoHosting but leaves coHostStatus as
        // it was.
        if (cohosting) {
            viewModel._uiState.update { s ->
                s.copy(coHostStatus = CoHostRequestStatus.APPROVED)
            }
        }
    }
}
