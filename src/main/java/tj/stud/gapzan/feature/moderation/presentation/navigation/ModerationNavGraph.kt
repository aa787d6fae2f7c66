/*
 * Registers the moderation screens in a navigation graph and wires their back and completion
 * callbacks to the shared NavHostController. The queue and detail screens communicate through the
 * queue entry's SavedStateHandle. Resolving an item sets a "refresh_queue" flag on the previous
 * back stack entry, then pops. The queue screen observes that flag, reloads silently and clears
 * it.
 */
package tj.stud.gapzan.feature.moderation.presentation.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import tj.stud.gapzan.feature.moderation.presentation.screen.MyReportsScreen
import tj.stud.gapzan.feature.moderation.presentation.screen.ModerationQueueScreen
import tj.stud.gapzan.feature.moderation.presentation.screen.QueueDetailScreen
import tj.stud.gapzan.feature.moderation.presentation.screen.SubmitReportScreen
import tj.stud.gapzan.feature.moderation.presentation.viewmodel.ModerationQueueViewModel

/**
 * Граф навигации модерации.
 */
fun NavGraphBuilder.moderationGraph(navController: NavHostController) {

    composable(ModerationRoutes.MY_REPORTS) {
        MyReportsScreen(
            onBack = { navController.popBackStack() },
        )
    }

    composable(ModerationRoutes.QUEUE) { entry ->
        // Флаг обновления читается из записи очереди в back stack
        val viewModel: ModerationQueueViewModel = hiltViewModel()
        val savedStateHandle = entry.savedStateHandle

        // Defaults to false when the key is absent, so first entry does not trigger a reload here.
        val shouldRefresh by savedStateHandle
            .getStateFlow("refresh_queue", false)
            .collectAsStateWithLifecycle()

        // Resetting the flag to false after loading lets a later resolution flip it to true again
        // and restart this effect.
        LaunchedEffect(shouldRefresh) {
            if (shouldRefresh) {
                viewModel.loadQueue(silent = true)
                savedStateHandle["refresh_queue"] = false
            }
        }
        
        ModerationQueueScreen(
            onBack = { navController.popBackStack() },
            onOpenItem = { queueId ->
                navController.navigate(ModerationRoutes.queueDetail(queueId))
            },
            viewModel = viewModel,
        )
    }

    composable(
        route = ModerationRoutes.SUBMIT,
        arguments = listOf(
            navArgument(ModerationRoutes.ARG_TARGET_TYPE) { type = NavType.StringType },
            navArgument(ModerationRoutes.ARG_TARGET_ID) { type = NavType.StringType },
        ),
    ) {
        // Submitting and going back both just pop, with no result passed to the previous entry.
        SubmitReportScreen(
            onBack = { navController.popBackStack() },
            onSubmitted = { navController.popBackStack() },
        )
    }

    composable(
        route = ModerationRoutes.QUEUE_DETAIL,
        arguments = listOf(
            navArgument(ModerationRoutes.ARG_QUEUE_ID) { type = NavType.StringType },
        ),
    ) {
        // With no previous entry the safe calls skip the flag write and only the pop happens.
        QueueDetailScreen(
            onBack = { navController.popBackStack() },
            onResolved = {
                navController.previousBackStackEntry?.savedStateHandle?.set("refresh_queue", true)
                navController.popBackStack()
            }
        )
    }
}
