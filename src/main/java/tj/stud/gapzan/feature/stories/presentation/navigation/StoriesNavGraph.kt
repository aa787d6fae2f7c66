/*
 * Registers the story viewer and story-creation destinations. Both close by popping the back
 * stack, and creation also flags the previous screen to refresh.
 */
package tj.stud.gapzan.feature.stories.presentation.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import tj.stud.gapzan.feature.stories.presentation.screen.CreateStoryScreen
import tj.stud.gapzan.feature.stories.presentation.screen.StoryViewerScreen

fun NavGraphBuilder.storiesGraph(navController: NavHostController) {

    // Declares userId as a string path argument, although this lambda never reads it.
    composable(
        route     = StoriesRoutes.VIEWER,
        arguments = listOf(navArgument(StoriesRoutes.ARG_USER_ID) { type = NavType.StringType })
    ) {
        StoryViewerScreen(onClose = { navController.popBackStack() })
    }

    composable(route = StoriesRoutes.CREATE) {
        // On publish, sets refresh_stories in the previous entry's saved state before popping, so
        // the returned-to screen can react. The step is skipped when there is no previous entry.
        CreateStoryScreen(
            onPublished = {
                navController.previousBackStackEntry?.savedStateHandle?.set("refresh_stories", true)
                navController.popBackStack()
            },
            onBack = { navController.popBackStack() },
        )
    }
}
