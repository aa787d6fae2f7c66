/*
 * Snapshot of the admin dashboard screen, starting as loading, USER role, not denied, with no
 * dashboard or error.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.viewmodel

import tj.stud.gapzan.core.domain.model.PlatformRole
import tj.stud.gapzan.feature.adminpanel.domain.model.AdminDashboard

data class AdminDashboardUiState(
    val isLoading: Boolean = true,
    val role: PlatformRole = PlatformRole.USER,
    val denied: Boolean = false,
    val dashboard: AdminDashboard? = null,
    val error: String? = null
)
