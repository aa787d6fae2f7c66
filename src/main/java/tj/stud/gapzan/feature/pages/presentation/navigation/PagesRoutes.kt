/*
 * Route strings for the pages screens, where detail builds a concrete DETAIL path from a page id.
 */
package tj.stud.gapzan.feature.pages.presentation.navigation

object PagesRoutes {
    const val LIST = "pages/list"
    const val DETAIL = "pages/detail/{pageId}"
    const val CREATE = "pages/create"

    const val ARG_PAGE_ID = "pageId"

    fun detail(pageId: String) = "pages/detail/$pageId"
}
