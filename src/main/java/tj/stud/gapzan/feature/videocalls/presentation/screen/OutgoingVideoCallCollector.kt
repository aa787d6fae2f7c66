/*
 * Routes outgoing-call events to callbacks: NavigateActive passes the new call id to onActive and
 * Finished calls onFinished, without the frame wait the active-call collector uses.
 */
package tj.stud.gapzan.feature.videocalls.presentation.screen

import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.OutgoingVideoCallEvent

internal class OutgoingVideoCallCollector(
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
