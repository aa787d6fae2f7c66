/*
 * Replaces rawStreams with each emitted list mapped through enrichStream, then calls
 * publishRanked.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector

import tj.stud.gapzan.feature.reels.domain.model.LiveStream

// --- Загрузка списка эфиров ---
internal class StreamsCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<List<LiveStream>> {
    override suspend fun emit(streams: List<LiveStream>) {
        // map keeps order and size, so an empty emission leaves rawStreams empty.
        viewModel.rawStreams = streams.map { viewModel.enrichStream(it) }
        viewModel.publishRanked()
    }
}
