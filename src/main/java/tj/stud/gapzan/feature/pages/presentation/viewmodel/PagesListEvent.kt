/*
 * One-time navigation requests: to creation, or to one page's detail by id.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel

sealed interface PagesListEvent {
    data object NavigateToCreate : PagesListEvent
    data class NavigateToDetail(val pageId: String) : PagesListEvent
}
