/*
 * Mirrors each co-host request status into the view model's UI state, overwriting whatever
 * coHostStatus was there, including an APPROVED set by other collectors.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus

// --- CoHost status changes ---
internal class CoHostStatusCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<CoHostRequestStatus> {
    override suspend fun emit(status: CoHostRequestStatus) {
        viewModel._uiState.update { s -> s.copy(coHostStatus = status) }
    }
}
