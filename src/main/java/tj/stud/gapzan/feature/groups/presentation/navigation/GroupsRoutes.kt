/*
 * Route strings for the groups screens. detail(id) fills the DETAIL pattern's groupId segment.
 */
package tj.stud.gapzan.feature.groups.presentation.navigation

object GroupsRoutes {
    const val LIST = "groups/list"

    const val CREATE = "groups/create"

    const val ARG_GROUP_ID = "groupId"
    const val DETAIL = "groups/detail/{$ARG_GROUP_ID}"
    fun detail(groupId: String) = "groups/detail/$groupId"
}
