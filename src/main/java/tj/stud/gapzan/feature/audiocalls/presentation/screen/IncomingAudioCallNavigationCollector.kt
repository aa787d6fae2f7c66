/*
 * Turns incoming-call events into navigation callbacks. NavigateActive passes its call ID to
 * onActive, and Finished calls onFinished.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.screen

import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.IncomingAudioCallEvent

private class IncomingAudioCallNavigationCollector(
    private val onActive: (String) -> Unit,
    private val onFinished: () -> Unit,
) : FlowCollector<IncomingAudioCallEvent> {
    override suspend fun emit(value: IncomingAudioCallEvent) {
        when (value) {
            is IncomingAudioCallEvent.NavigateActive -> onActive(value.callId)
            // Finished is a singleton, so it is matched by equality rather than by type.
            IncomingAudioCallEvent.Finished -> onFinished()
        }
    }
}
