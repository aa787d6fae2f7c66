/*
 * Route patterns for the ad screens: for example, detail("42") yields "ads/detail/42", which fills
 * the {adId} placeholder in DETAIL.
 */
package tj.stud.gapzan.feature.advertising.presentation.navigation

object AdvertisingRoutes {
    const val LIST = "ads/list"
    const val CREATE = "ads/create"
    const val DETAIL = "ads/detail/{adId}"
    const val ARG_AD_ID = "adId"

    fun detail(id: String) = "ads/detail/$id"
}
