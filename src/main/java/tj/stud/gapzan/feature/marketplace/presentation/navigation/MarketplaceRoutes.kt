/*
 * Route strings for the marketplace screens, where detail("42") yields "marketplace/detail/42",
 * which matches the DETAIL pattern.
 */
package tj.stud.gapzan.feature.marketplace.presentation.navigation

object MarketplaceRoutes {
    const val LIST = "marketplace/list"
    const val CREATE = "marketplace/create"
    const val DETAIL = "marketplace/detail/{listingId}"
    const val ARG_LISTING_ID = "listingId"

    fun detail(listingId: String): String = "marketplace/detail/$listingId"
}
