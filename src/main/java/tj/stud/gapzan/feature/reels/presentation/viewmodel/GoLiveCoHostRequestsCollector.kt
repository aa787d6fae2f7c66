/*
 * Copies each emitted co-host request list into the view model's UI state, replacing the old list.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequest

internal class GoLiveCoHostRequestsCollector(private val viewModel: GoLiveViewModel) : FlowCollector<List<CoHostRequest>> {
    override suspend fun emit(requests: List<CoHostRequest>) {

     // The atomic copy keeps every other state field intact.
     viewModel._uiState.update { it.copy(coHostRequests = requests) }
 }

}
