package tj.stud.gapzan.feature.adminpanel.presentation.viewmodel

import tj.stud.gapzan.feature.adminpanel.domain.model.AdminUserRow

/**
 * selectedUserId marks one user at most, the one whose request is in flight; null means none.
 */
data class AdminUsersUiState(
    val users: List<AdminUserRow> = emptyList(),
    val isLoading: Boolean = true,
    val selectedUserId: String? = null,
    val errorMessage: String? = null
)
