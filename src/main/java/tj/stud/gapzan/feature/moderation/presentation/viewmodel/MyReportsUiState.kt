package tj.stud.gapzan.feature.moderation.presentation.viewmodel

import tj.stud.gapzan.feature.moderation.domain.model.Report

/**
 * isLoading starts true because the view model loads the reports as soon as it is created.
 */
data class MyReportsUiState(
    val reports: List<Report> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
)
