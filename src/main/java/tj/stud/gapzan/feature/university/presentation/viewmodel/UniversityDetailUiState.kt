/*
 * Immutable snapshot of the university detail screen, replaced through copy. The defaults describe
 * the first load, before any data or error arrives.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel

import tj.stud.gapzan.feature.university.domain.model.Faculty
import tj.stud.gapzan.feature.university.domain.model.University

data class UniversityDetailUiState(
    val university: University? = null,
    val faculties: List<Faculty> = emptyList(),
    val isLoading: Boolean = true,
    val errorMessage: String? = null
)
