package tj.stud.gapzan.feature.authentication.presentation.viewmodel

/**
 * One-shot signal after the server accepted the new password.
 */
sealed interface ResetPasswordEvent {
    data object PasswordUpdated : ResetPasswordEvent
}
