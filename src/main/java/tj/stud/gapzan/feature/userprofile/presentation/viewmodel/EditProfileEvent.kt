/*
 * Sealed set of edit-profile events, so a when over it needs no else. Saved is its only case.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel

sealed interface EditProfileEvent {
    data object Saved : EditProfileEvent
}
