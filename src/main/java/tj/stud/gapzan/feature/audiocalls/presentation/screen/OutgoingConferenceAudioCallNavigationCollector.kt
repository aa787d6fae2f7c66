/*
 * Turns outgoing conference call events into navigation callbacks. It uses the same
 * OutgoingAudioCallEvent type as the one-to-one collector and handles it the same way.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.screen

import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.OutgoingAudioCallEvent

private class OutgoingConferenceAudioCallNavigationCollector(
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
