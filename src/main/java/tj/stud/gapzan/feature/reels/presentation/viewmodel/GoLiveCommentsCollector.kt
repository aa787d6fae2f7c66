/*
 * Pushes every emitted comment list into the view model's UI state as a whole replacement, not an
 * append.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamComment

internal class GoLiveCommentsCollector(private val viewModel: GoLiveViewModel) : FlowCollector<List<LiveStreamComment>> {
    override suspend fun emit(comments: List<LiveStreamComment>) {

     viewModel._uiState.update { it.copy(comments = comments) }
 }

}
