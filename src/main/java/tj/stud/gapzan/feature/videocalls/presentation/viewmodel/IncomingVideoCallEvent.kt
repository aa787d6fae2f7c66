/*
 * One-off navigation events sent by the incoming video call screen.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

sealed interface IncomingVideoCallEvent {
    data class NavigateActive(val callId: String) : IncomingVideoCallEvent

    data object Finished : IncomingVideoCallEvent
}
