/*
 * One-off profile screen signals, emitted as the data objects SignedOut and NavigateToEdit.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel

sealed interface ProfileEvent {
    data object SignedOut : ProfileEvent
    data object NavigateToEdit : ProfileEvent
}
