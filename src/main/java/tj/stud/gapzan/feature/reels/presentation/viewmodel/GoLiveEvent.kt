/*
 * Declares two one-shot signals without data that a go-live flow can emit.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

sealed interface GoLiveEvent {
    data object Finished : GoLiveEvent
    data object ShowDuelToast : GoLiveEvent
}
