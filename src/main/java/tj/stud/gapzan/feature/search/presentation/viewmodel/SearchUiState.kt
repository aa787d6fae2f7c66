/*
 * Holds immutable search screen state: the query, selected tab, general results and interest
 * statistics, with a derived results flag and a lookup by result type.
 */
package tj.stud.gapzan.feature.search.presentation.viewmodel

import tj.stud.gapzan.feature.search.domain.model.InterestStats
import tj.stud.gapzan.feature.search.domain.model.SearchResultItem
import tj.stud.gapzan.feature.search.domain.model.SearchResultType
import tj.stud.gapzan.feature.search.domain.model.SearchUserResult

data class SearchUiState(
    val query: String = "",
    val selectedTab: SearchTab = SearchTab.GENERAL,
    // General search
    val isSearching: Boolean = false,
    val users: List<SearchUserResult> = emptyList(),
    val discoverItems: List<SearchResultItem> = emptyList(),
    // Interests
    val interests: List<InterestStats> = emptyList(),
    val isLoadingInterests: Boolean = false,
    val errorMessage: String? = null
) {
    /**
     * Recomputed on every read, so it stays true whenever either list has any entry and false with
     * the defaults.
     */
    val hasResults: Boolean get() = users.isNotEmpty() || discoverItems.isNotEmpty()

    /**
     * Returns a new list in discoverItems order, empty when nothing matches; users are never
     * included.
     */
    fun itemsByType(type: SearchResultType): List<SearchResultItem> =
        discoverItems.filter { it.type == type }
}
