package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus

// --- CoHost stream ID ---
internal class CoHostStreamIdCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<String?> {
    override suspend fun emit(streamId: String?) {
        // A null ID is ignored, so it never clears pendingCoHostStreamId or lowers the status. A
        // non-null ID also marks the request APPROVED.
        if (streamId != null) {
            viewModel._uiState.update { s ->
                s.copy(coHostStatus = CoHostRequestStatus.APPROVED, pendingCoHostStreamId = streamId)
            }
        }
    }
}
