/*
 * Turns outgoing one-to-one call events into navigation callbacks. NavigateActive passes its call
 * ID to onActive, and Finished calls onFinished.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.screen

import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.OutgoingAudioCallEvent

private class OutgoingAudioCallNavigationCollector(
    private val onActive: (String) -> Unit,
    private val onFinished: () -> Unit,
) : FlowCollector<OutgoingAudioCallEvent> {
    override suspend fun emit(value: OutgoingAudioCallEvent) {
        when (value) {
            is OutgoingAudioCallEvent.NavigateActive -> onActive(value.callId)
            // Finished is a singleton, so it is matched by equality rather than by type.
            OutgoingAudioCallEvent.Finished -> onFinished()
        }
    }
}
