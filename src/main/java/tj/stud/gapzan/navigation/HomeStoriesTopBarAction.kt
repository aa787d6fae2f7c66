/*
 * Shows the stories top-bar action for one back stack entry and refreshes its stories ring when
 * the entry's saved state holds a true "refresh_stories" flag. The flag is collected with
 * lifecycle awareness. When it turns true, the effect clears it and refreshes the view model
 * scoped to this same entry, which the action also uses.
 */
package tj.stud.gapzan.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import tj.stud.gapzan.feature.stories.presentation.components.StoriesTopBarAction
import tj.stud.gapzan.feature.stories.presentation.navigation.StoriesRoutes
import tj.stud.gapzan.feature.stories.presentation.viewmodel.StoriesRingViewModel

@Composable
fun HomeStoriesTopBarAction(
    navController: NavHostController,
    backStackEntry: NavBackStackEntry
) {
    val shouldRefresh by backStackEntry.savedStateHandle
        .getStateFlow("refresh_stories", false)
        .collectAsStateWithLifecycle()

    val storiesRingViewModel: StoriesRingViewModel = hiltViewModel(backStackEntry)
    LaunchedEffect(shouldRefresh) {
        if (shouldRefresh) {
            // Resetting to false first means a later true is a real change, so the effect
            // relaunches and each request refreshes once.
            backStackEntry.savedStateHandle["refresh_stories"] = false
            storiesRingViewModel.refresh()
        }
    }

    StoriesTopBarAction(
        onCreateStory = { navController.navigate("stories/create") },
        onOpenStory = { userId ->
            navController.navigate(StoriesRoutes.viewer(userId))
        },
        viewModel = storiesRingViewModel
    )
}
