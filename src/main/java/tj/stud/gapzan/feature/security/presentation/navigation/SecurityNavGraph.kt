package tj.stud.gapzan.feature.security.presentation.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import tj.stud.gapzan.feature.security.presentation.screen.SecurityScreen

/**
 * Registers the security screen under the route the settings screen navigates to.
 */
fun NavGraphBuilder.securityGraph(
    onBack: () -> Unit,
) {
    composable("settings/security") {
        SecurityScreen(onBack = onBack)
    }
}
