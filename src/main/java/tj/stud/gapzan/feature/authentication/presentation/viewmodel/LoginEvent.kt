package tj.stud.gapzan.feature.authentication.presentation.viewmodel

/**
 * One-off navigation signals from the login screen.
 */
sealed interface LoginEvent {
    data object Authenticated : LoginEvent
    data object NavigateToEmailVerification : LoginEvent
    data object NavigateToRegister : LoginEvent
    data object NavigateToForgotPassword : LoginEvent
}
