package tj.stud.gapzan.feature.security.presentation.viewmodel

import tj.stud.gapzan.feature.security.domain.model.SecurityOverview

/**
 * Starts loading with no overview; errorMessage stays null until a request fails.
 */
data class SecurityUiState(
    val isLoading: Boolean = true,
    val overview: SecurityOverview? = null,
    val errorMessage: String? = null,
)
