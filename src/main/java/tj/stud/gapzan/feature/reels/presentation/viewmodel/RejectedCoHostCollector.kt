/*
 * Sets coHostStatus to REJECTED on each Unit signal, replacing any earlier value, and only after
 * that update calls showToast, so the status is already set when it runs.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus

// --- CoHost rejected ---
internal class RejectedCoHostCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        viewModel._uiState.update { s ->
            s.copy(coHostStatus = CoHostRequestStatus.REJECTED)
        }
        viewModel.showToast("Ведущий отклонил запрос")
    }
}
