/*
 * Immutable screen state for the university list: search text, shown universities, loading flag,
 * in-flight studied-here id and error text.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel

import tj.stud.gapzan.feature.university.domain.model.University

data class UniversityListUiState(
    val query: String = "",
    val items: List<University> = emptyList(),
    val isLoading: Boolean = true,
    val markingUniversityId: String? = null,
    val errorMessage: String? = null
)
