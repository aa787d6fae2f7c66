/*
 * Registers the settings screen in a navigation graph and forwards its navigation callbacks from
 * the caller.
 */
package tj.stud.gapzan.feature.settings.presentation.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import tj.stud.gapzan.feature.settings.presentation.screen.SettingsScreen

/**
 * The last three callbacks default to no-ops, so callers that omit them make those actions do
 * nothing.
 */
fun NavGraphBuilder.settingsGraph(
    onBack: () -> Unit,
    onOpenSecurity: () -> Unit,
    onOpenMyReports: () -> Unit = {},
    onOpenModeration: () -> Unit = {},
    onOpenAdminPanel: () -> Unit = {},
) {
    // The destination is keyed by SettingsRoutes.SETTINGS, so navigation must use that exact
    // string.
    composable(SettingsRoutes.SETTINGS) {
        SettingsScreen(
            onBack = onBack,
            onOpenSecurity = onOpenSecurity,
            onOpenMyReports = onOpenMyReports,
            onOpenModeration = onOpenModeration,
            onOpenAdminPanel = onOpenAdminPanel,
        )
    }
}
