/*
 * Hands each emitted stream session to the view model's updatePageFromSession and does nothing
 * else with it itself.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import tj.stud.gapzan.feature.reels.domain.model.LiveStream

// --- Объект сессии эфира ---
internal class StreamSessionCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<LiveStream> {
    override suspend fun emit(stream: LiveStream) {
        viewModel.updatePageFromSession(stream)
    }
}
