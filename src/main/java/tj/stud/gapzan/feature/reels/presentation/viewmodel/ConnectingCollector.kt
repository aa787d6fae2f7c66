/*
 * Writes each emitted connecting flag straight into the page state's isConnecting, so a later
 * false clears an earlier true.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

// --- Connecting state ---
internal class ConnectingCollector(
    private val viewModel: LiveFeedViewModel,
) : FlowCollector<Boolean> {
    override suspend fun emit(connecting: Boolean) {
        viewModel._pageState.update { s -> s.copy(isConnecting = connecting) }
    }
}
