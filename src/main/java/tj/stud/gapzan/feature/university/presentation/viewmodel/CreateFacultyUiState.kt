/*
 * Faculty form state: the typed name and description, plus a saving flag.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel

data class CreateFacultyUiState(
    val name: String = "",
    val description: String = "",
    val isSaving: Boolean = false
)
