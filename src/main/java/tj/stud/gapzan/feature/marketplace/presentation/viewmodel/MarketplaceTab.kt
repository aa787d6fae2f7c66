/*
 * Names the two marketplace tabs stored as the selected tab in list state.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel

enum class MarketplaceTab {
    DISCOVER,
    MY,
}
