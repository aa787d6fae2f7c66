/*
 * One-off navigation requests: open a listing by its id, or open creation.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel

sealed interface MarketplaceListEvent {
    data class NavigateToDetail(val listingId: String) : MarketplaceListEvent

    data object NavigateToCreate : MarketplaceListEvent
}
