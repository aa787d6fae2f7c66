/*
 * A one-shot signal that the refreshed user's email is verified.
 */
package tj.stud.gapzan.feature.authentication.presentation.viewmodel

sealed interface EmailVerificationEvent {
    data object Authenticated : EmailVerificationEvent
}
