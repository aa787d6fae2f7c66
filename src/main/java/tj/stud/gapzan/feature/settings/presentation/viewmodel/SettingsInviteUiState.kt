/*
 * Holds an optional user id and a display name defaulting to empty.
 */
package tj.stud.gapzan.feature.settings.presentation.viewmodel

data class SettingsInviteUiState(
    val userId: String? = null,
    val displayName: String = ""
)
