/*
 * Holds everything the promotion list screen shows; a derived property picks which of the three
 * lists is displayed.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel

import tj.stud.gapzan.feature.businesspromotion.domain.model.BusinessPromotion

data class PromotionListUiState(
    val tab: PromotionTab = PromotionTab.DISCOVER,
    val query: String = "",
    val discover: List<BusinessPromotion> = emptyList(),
    val mine: List<BusinessPromotion> = emptyList(),
    val searchResults: List<BusinessPromotion> = emptyList(),
    val isLoading: Boolean = true,
    val isSearching: Boolean = false,
) {
    val displayed: List<BusinessPromotion>
        get() = when {
            // A query of two or more characters overrides the tab, so "ab" shows searchResults
            // even when MY is selected.
            query.length >= 2 -> searchResults
            tab == PromotionTab.MY -> mine
            else -> discover
        }
}
