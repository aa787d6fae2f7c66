/*
 * Job detail screen state: it starts as loading, with no job and no error.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel

import tj.stud.gapzan.feature.jobs.domain.model.Job

data class JobDetailUiState(
    val job: Job? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)
