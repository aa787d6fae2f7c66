/*
 * Event type asking the host UI to show an incoming call.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

sealed interface VideoCallIncomingHostEvent {
    data class Incoming(val callId: String) : VideoCallIncomingHostEvent
}
