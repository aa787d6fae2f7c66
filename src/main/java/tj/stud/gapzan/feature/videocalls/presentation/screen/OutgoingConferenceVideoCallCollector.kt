/*
 * Gives the conference screen the same routing as the one-to-one outgoing collector:
 * NavigateActive hands its call id to onActive and Finished calls onFinished, with no frame wait.
 */
package tj.stud.gapzan.feature.videocalls.presentation.screen

import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.OutgoingVideoCallEvent

internal class OutgoingConferenceVideoCallCollector(
    private val onActive: (String) -> Unit,
    private val onFinished: () -> Unit,
) : FlowCollector<OutgoingVideoCallEvent> {
    override suspend fun emit(value: OutgoingVideoCallEvent) {
        when (value) {
            is OutgoingVideoCallEvent.NavigateActive -> onActive(value.callId)
            OutgoingVideoCallEvent.Finished -> onFinished()
        }
    }
}
