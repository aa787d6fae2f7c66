package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for remote party ended event - ensures this call ID matches.
 */
internal class RemotePartyEndedCollector(
    private val viewModel: ActiveVideoCallViewModel
) : FlowCollector<String> {

    override suspend fun emit(value: String) = with(viewModel) {
        // Events for any other call ID are ignored, so only this call ends.
        if (value != callId) return@with
        handleRemotePartyEnded()
    }
}
