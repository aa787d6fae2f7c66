/*
 * Defines the single one-shot event the edit screen receives after saving.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

sealed interface EditReelEvent {
    data object Saved : EditReelEvent
}
