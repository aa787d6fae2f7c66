/*
 * Event telling the host to show the incoming call with this id.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel

sealed interface AudioCallIncomingHostEvent {
    data class Incoming(val callId: String) : AudioCallIncomingHostEvent
}
