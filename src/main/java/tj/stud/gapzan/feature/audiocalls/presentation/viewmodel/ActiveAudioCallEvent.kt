/*
 * Declares the events of an active call; Finished is a singleton with no data.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel

sealed interface ActiveAudioCallEvent {
    data object Finished : ActiveAudioCallEvent
}
