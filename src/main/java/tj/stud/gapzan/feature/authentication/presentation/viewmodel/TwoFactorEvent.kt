package tj.stud.gapzan.feature.authentication.presentation.viewmodel

/**
 * One-shot navigation signal, kept outside the UI state.
 */
sealed interface TwoFactorEvent {
    data object Authenticated : TwoFactorEvent
}
