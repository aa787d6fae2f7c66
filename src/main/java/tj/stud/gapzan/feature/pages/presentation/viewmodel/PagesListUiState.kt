/*
 * Immutable screen state holding the search text, three page groups, search results, a loading
 * flag and an optional error message.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel

import tj.stud.gapzan.feature.pages.domain.model.Page

data class PagesListUiState(
    val query: String = "",
    val myPages: List<Page> = emptyList(),
    val followingPages: List<Page> = emptyList(),
    val discoverPages: List<Page> = emptyList(),
    val searchResults: List<Page> = emptyList(),
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)
