/*
 * Replaces the page state's comments with each emitted list as a whole, not appending, so an empty
 * list clears them.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

import tj.stud.gapzan.feature.reels.domain.model.LiveStreamComment

// --- Комментарии ---
internal class CommentsCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<List<LiveStreamComment>> {
    override suspend fun emit(comments: List<LiveStreamComment>) {
        viewModel._pageState.update { s -> s.copy(comments = comments) }
    }
}
