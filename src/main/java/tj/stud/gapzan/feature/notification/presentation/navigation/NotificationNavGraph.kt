package tj.stud.gapzan.feature.notification.presentation.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import tj.stud.gapzan.feature.notification.presentation.screen.NotificationsScreen

/** Route of the notifications list, opened from the messenger's bell. */
const val NOTIFICATIONS_LIST_ROUTE = "notifications/list"

/**
 * Notifications graph. A notification that names a conversation is handed to
 * [onOpenMessageFromNotification].
 */
fun NavGraphBuilder.notificationGraph(
    navController: NavHostController,
    onOpenMessageFromNotification: (conversationId: String) -> Unit,
) {
    composable(NOTIFICATIONS_LIST_ROUTE) {
        NotificationsScreen(
            onBack = { navController.popBackStack() },
            onOpenConversation = onOpenMessageFromNotification,
        )
    }
}
