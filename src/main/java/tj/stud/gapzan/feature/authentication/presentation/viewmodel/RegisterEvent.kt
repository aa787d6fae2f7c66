/*
 * One-off navigation signals from the registration screen to its host.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel

sealed interface RegisterEvent {
    data object NavigateBack : RegisterEvent
    data object NavigateToEmailVerification : RegisterEvent
}
