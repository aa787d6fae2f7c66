/*
 * List screen state keeping own, discovered and search-result groups apart; isLoading defaults to
 * true, so the first render shows loading.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel

import tj.stud.gapzan.feature.groups.domain.model.Group

data class GroupsListUiState(
    val query: String = "",
    val myGroups: List<Group> = emptyList(),
    val discoverGroups: List<Group> = emptyList(),
    val searchResults: List<Group> = emptyList(),
    val isLoading: Boolean = true,
    val errorMessage: String? = null
)
