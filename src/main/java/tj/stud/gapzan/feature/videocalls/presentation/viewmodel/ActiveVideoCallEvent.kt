/*
 * Sealed events an active video call emits, such as finishing or minimizing.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

sealed interface ActiveVideoCallEvent {
    data object Finished : ActiveVideoCallEvent
    data object Minimized : ActiveVideoCallEvent
}
