/*
 * Registers the assistant chat screen under AiAssistantRoutes.CHAT in the navigation graph. The
 * screen's back action goes to popBackOrNavigateToTab, with the Search tab's route as the target
 * tab.
 */
package tj.stud.gapzan.feature.aiassistant.presentation.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.core.ui.navigation.popBackOrNavigateToTab
import tj.stud.gapzan.feature.aiassistant.presentation.screen.AiChatScreen

fun NavGraphBuilder.aiAssistantGraph(navController: NavHostController) {
    composable(AiAssistantRoutes.CHAT) {
        AiChatScreen(
            onBack = {
                navController.popBackOrNavigateToTab(MainTab.SEARCH.route)
            },
        )
    }
}
