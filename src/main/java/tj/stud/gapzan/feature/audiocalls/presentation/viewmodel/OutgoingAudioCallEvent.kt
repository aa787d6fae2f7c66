/*
 * One-shot screen events: go to the active call with an id, or close.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel

sealed interface OutgoingAudioCallEvent {
    data class NavigateActive(val callId: String) : OutgoingAudioCallEvent
    data object Finished : OutgoingAudioCallEvent
}
