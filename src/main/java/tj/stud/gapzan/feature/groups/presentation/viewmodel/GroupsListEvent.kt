/*
 * One-off navigation requests: open one group's detail, or the create screen.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel

sealed interface GroupsListEvent {
    data class NavigateToDetail(val groupId: String) : GroupsListEvent
    data object NavigateToCreate : GroupsListEvent
}
