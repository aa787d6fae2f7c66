/*
 * Events for the incoming-call screen: open the active call, or close.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel

sealed interface IncomingAudioCallEvent {
    data class NavigateActive(val callId: String) : IncomingAudioCallEvent
    data object Finished : IncomingAudioCallEvent
}
