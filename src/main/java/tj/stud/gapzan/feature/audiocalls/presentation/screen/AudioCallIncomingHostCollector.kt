/*
 * Watches the host's incoming-call events and passes the call ID of each Incoming event to
 * onIncoming. Events of any other kind are ignored.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.screen

import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.AudioCallIncomingHostEvent

private class AudioCallIncomingHostCollector(
    private val onIncoming: (String) -> Unit,
) : FlowCollector<AudioCallIncomingHostEvent> {
    override suspend fun emit(value: AudioCallIncomingHostEvent) {
        // The smart cast after the is check is what makes callId readable here.
        if (value is AudioCallIncomingHostEvent.Incoming) {
            onIncoming(value.callId)
        }
    }
}
