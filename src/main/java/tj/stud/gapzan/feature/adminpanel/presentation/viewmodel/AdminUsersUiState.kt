package tj.stud.gapzan.feature.adminpanel.presentation.viewmodel

import tj.stud.gapzan.feature.adminpanel.domain.model.AdminUserRow

/**
 * savingUserId marks one user at most; null means none saving.
 */
data class AdminUsersUiState(
    val users: List<AdminUserRow> = emptyList(),
    val isLoading: Boolean = true,
    val savingUserId: String? = null,
    val error: String? = null
)
