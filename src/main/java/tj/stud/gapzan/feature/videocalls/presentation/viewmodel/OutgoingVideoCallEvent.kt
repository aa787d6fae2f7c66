/*
 * One-shot outgoing-call signals: open the active call by id, or close the screen.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

sealed interface OutgoingVideoCallEvent {
    data class NavigateActive(val callId: String) : OutgoingVideoCallEvent
    data object Finished : OutgoingVideoCallEvent
}
