/*
 * Route strings for the business promotion graph, shared by every navigation call in it.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.navigation

object BusinessPromotionRoutes {
    const val LIST = "business/list"
    const val CREATE = "business/create"
    const val ARG_ID = "promotionId"
    const val DETAIL = "business/detail/{$ARG_ID}"

    /**
     * Fills DETAIL's placeholder, for example detail("7") gives business/detail/7.
     */
    fun detail(id: String): String = "business/detail/$id"
}
