/*
 * State for the analytics screen; isLoading defaults to true, so the first render shows loading
 * before any fetch completes.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.viewmodel

import tj.stud.gapzan.feature.adminpanel.domain.model.AdminStat

data class AdminAnalyticsUiState(
    val stats: List<AdminStat> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
)
