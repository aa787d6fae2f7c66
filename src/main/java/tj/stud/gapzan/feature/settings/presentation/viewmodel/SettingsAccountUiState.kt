/*
 * Holds whether sign-out is running and its error message, if any.
 */
package tj.stud.gapzan.feature.settings.presentation.viewmodel

data class SettingsAccountUiState(
    val isSigningOut: Boolean = false,
    val signOutError: String? = null
)
