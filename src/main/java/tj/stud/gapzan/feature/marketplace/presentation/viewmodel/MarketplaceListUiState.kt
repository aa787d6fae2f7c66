/*
 * Holds the marketplace list screen state; displayed chooses which list to show from the query and
 * the tab.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel

import tj.stud.gapzan.feature.marketplace.domain.model.Listing

data class MarketplaceListUiState(
    val tab: MarketplaceTab = MarketplaceTab.DISCOVER,
    /** Текст в строке поиска. */
    val query: String = "",
    val discover: List<Listing> = emptyList(),
    val mine: List<Listing> = emptyList(),
    /** Результаты поиска; [displayed] использует их при [query].length >= 2. */
    val searchResults: List<Listing> = emptyList(),
    val isLoading: Boolean = true,
    val isSearching: Boolean = false,
    val errorMessage: String? = null
) {
    val displayed: List<Listing>
        get() = when {
            // Two or more characters switch to search results whatever the tab; for example, query
            // "ab" on MY shows searchResults, while "a" shows mine.
            query.length >= 2 -> searchResults
            tab == MarketplaceTab.MY -> mine
            else -> discover
        }
}
