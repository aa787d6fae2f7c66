/*
 * Maps the two active-call events to their callbacks, suspending until the next frame before
 * calling either one.
 */
package tj.stud.gapzan.feature.videocalls.presentation.screen

import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.videocalls.presentation.viewmodel.ActiveVideoCallEvent

/** Ждёт один кадр перед вызовом [onFinished] / [onMinimized]. */
internal class ActiveVideoCallCollector(
    private val onFinished: () -> Unit,
    private val onMinimized: () -> Unit,
) : FlowCollector<ActiveVideoCallEvent> {
    override suspend fun emit(value: ActiveVideoCallEvent) {
        when (value) {
            ActiveVideoCallEvent.Finished -> {
                // withFrameNanos takes the frame clock from the collecting coroutine's context, so
                // collection must run where one exists, such as a Compose effect; otherwise it
                // throws IllegalStateException.
                withFrameNanos { }
                onFinished()
            }
            ActiveVideoCallEvent.Minimized -> {
                withFrameNanos { }
                onMinimized()
            }
        }
    }
}
