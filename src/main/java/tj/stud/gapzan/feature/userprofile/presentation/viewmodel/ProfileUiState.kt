/*
 * Immutable profile screen state that starts with isLoading true and no profile, so the first
 * render shows loading.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel

import tj.stud.gapzan.feature.userprofile.domain.model.UserProfile

data class ProfileUiState(
    val isLoading: Boolean = true,
    val profile: UserProfile? = null,
    val errorMessage: String? = null,
    val isSigningOut: Boolean = false,
)
