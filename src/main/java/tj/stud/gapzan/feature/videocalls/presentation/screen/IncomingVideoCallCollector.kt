/*
 * Forwards incoming-call events to callbacks: NavigateActive passes its call id to onActive and
 * Finished calls onFinished, both at once in the collecting coroutine.
 */
package tj.stud.gapzan.feature.videocalls.presentation.screen

import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.IncomingVideoCallEvent

internal class IncomingVideoCallCollector(
    private val onActive: (String) -> Unit,
    private val onFinished: () -> Unit,
) : FlowCollector<IncomingVideoCallEvent> {
    override suspend fun emit(value: IncomingVideoCallEvent) {
        when (value) {
            is IncomingVideoCallEvent.NavigateActive -> onActive(value.callId)
            IncomingVideoCallEvent.Finished -> onFinished()
        }
    }
}
