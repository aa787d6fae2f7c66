/*
 * Holds the route string that registers and opens the settings destination.
 */
package tj.stud.gapzan.feature.settings.presentation.navigation

object SettingsRoutes {
    const val SETTINGS = "main/profile/settings"
}
