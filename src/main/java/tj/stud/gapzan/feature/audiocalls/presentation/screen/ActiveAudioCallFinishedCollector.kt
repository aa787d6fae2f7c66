/*
 * Watches the active call's event stream and runs the onFinished callback only when a Finished
 * event arrives.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.screen

import kotlinx.coroutines.flow.FlowCollector
import tj.stud.gapzan.feature.audiocalls.presentation.viewmodel.ActiveAudioCallEvent

private class ActiveAudioCallFinishedCollector(
    private val onFinished: () -> Unit,
) : FlowCollector<ActiveAudioCallEvent> {
    override suspend fun emit(value: ActiveAudioCallEvent) {
        // Any event that is not Finished is dropped without calling the callback.
        if (value is ActiveAudioCallEvent.Finished) {
            onFinished()
        }
    }
}
