package tj.stud.gapzan.feature.groups.presentation.viewmodel

import tj.stud.gapzan.feature.groups.domain.model.Group

/**
 * Starts in loading with no group; isActionLoading is tracked apart from the initial load.
 */
data class GroupDetailUiState(
    val group: Group? = null,
    val isLoading: Boolean = true,
    val isActionLoading: Boolean = false,
    val errorMessage: String? = null
)
