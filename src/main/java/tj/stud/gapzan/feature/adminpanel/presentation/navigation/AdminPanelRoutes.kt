/*
 * Holds the route strings that name admin-panel navigation destinations.
 */
package tj.stud.gapzan.feature.adminpanel.presentation.navigation

object AdminPanelRoutes {
    const val HOME = "admin/home"
    const val DASHBOARD = "admin/dashboard"
    const val USERS = "admin/users"
    const val ANALYTICS = "admin/analytics"
}
