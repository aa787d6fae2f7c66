/*
 * Form state for creating a job: raw text fields, salary kept as unparsed text, a publishing flag
 * and an optional error message.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel

data class CreateJobUiState(
    val title: String = "",
    val company: String = "",
    val location: String = "",
    val description: String = "",
    val category: String = "",
    val salaryMinText: String = "",
    val salaryMaxText: String = "",
    val isPublishing: Boolean = false,
    val errorMessage: String? = null,
)
