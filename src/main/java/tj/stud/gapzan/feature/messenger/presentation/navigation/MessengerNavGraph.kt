package tj.stud.gapzan.feature.messenger.presentation.navigation

import androidx.compose.runtime.LaunchedEffect
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import tj.stud.gapzan.core.ui.navigation.MainTab
import tj.stud.gapzan.feature.messenger.presentation.screen.ChatScreen
import tj.stud.gapzan.feature.messenger.presentation.screen.ConversationsListScreen
import tj.stud.gapzan.feature.messenger.presentation.screen.OpenChatScreen
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ConversationsViewModel

/**
 * Messenger graph.
 *
 * Intra-graph routes:
 *   MainTab.MESSAGES.route     -> ConversationsListScreen (tab root)
 *   "messenger/chat/{id}"      -> ChatScreen
 *   "messenger/open/{otherId}" -> OpenChatScreen (redirects to
 *                                 chat/{id}; pops self)
 *
 * When the user taps a conversation row, the nav controller pushes the
 * matching [chat] route on top of the MESSAGES tab back-stack. Leaving
 * the chat pops the chat route, restoring the list.
 *
 * Cross-graph links are routed through [onOpenNotifications].
 */
fun NavGraphBuilder.messengerGraph(
    navController: NavHostController,
    onOpenNotifications: () -> Unit,
    onStartVideoCall: ((String) -> Unit)? = null,
    onStartAudioCall: ((String) -> Unit)? = null,
    onStartGroupAudioCall: ((List<String>) -> Unit)? = null,
    onStartGroupVideoCall: ((List<String>) -> Unit)? = null,
) {
    composable(MainTab.MESSAGES.route) { tabEntry ->
        val viewModel: ConversationsViewModel = hiltViewModel(tabEntry)

        // The chat and open-chat routes write
        // `refresh_conversations = true` on this entry's
        // SavedStateHandle just before popping back. We observe it
        // and refresh the list. The flag is reset immediately so a
        // later recomposition doesn't re-fire the refresh.
        val refreshFlagState = tabEntry.savedStateHandle
            .getStateFlow<Boolean>("refresh_conversations", false)
            .collectAsStateWithLifecycle()
        // Keyed on the flag value. Resetting it to false relaunches this effect, but the check
        // below skips it, so each true causes exactly one refresh.
        LaunchedEffect(refreshFlagState.value) {
            if (refreshFlagState.value) {
                viewModel.refresh()
                // The collected State has no setter; clear the flag
                // in the SavedStateHandle instead.
                tabEntry.savedStateHandle["refresh_conversations"] = false
            }
        }

        // Refresh every time this screen is resumed, regardless of
        // how the user got here (back press, bottom-nav tap, etc.).
        LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
            // After a return from a chat, this runs alongside the flag-driven refresh above, so
            // refresh() can be called twice.
            viewModel.refresh()
        }

        ConversationsListScreen(
            onOpenChat = { convId ->
                navController.navigate(MessengerRoutes.chat(convId))
            },
            onOpenNotifications = onOpenNotifications,
            viewModel = viewModel,
        )
    }

    composable(
        route = MessengerRoutes.CHAT,
        arguments = listOf(navArgument(MessengerRoutes.ARG_CONVERSATION_ID) {
            type = NavType.StringType
        }),
    ) { _ ->
        ChatScreen(
            onBack = {
                // The conversation list lives in the MESSAGES-tab
                // backstack entry, so the refresh flag is written
                // there rather than on this entry. `runCatching`
                // because `getBackStackEntry` throws if that entry
                // isn't in the backstack.
                runCatching {
                    val parentEntry = navController.getBackStackEntry(MainTab.MESSAGES.route)
                    parentEntry.savedStateHandle["refresh_conversations"] = true
                }
                navController.popBackStack()
            },
            onNavigateToConversation = { newId ->
                navController.navigate(MessengerRoutes.chat(newId)) {
                    // Drops the current chat entry, matched by its route pattern, so the resolved
                    // chat replaces it and back press skips the unresolved one.
                    popUpTo(MessengerRoutes.CHAT) { inclusive = true }
                    // Stops a second copy of the same chat route from stacking when it is already
                    // on top.
                    launchSingleTop = true
                }
            },
            onVideoCall = onStartVideoCall,
            onAudioCall = onStartAudioCall,
            onGroupAudioCall = onStartGroupAudioCall,
            onGroupVideoCall = onStartGroupVideoCall,
        )
    }

    composable(
        route = MessengerRoutes.OPEN_USER,
        arguments = listOf(navArgument(MessengerRoutes.ARG_OTHER_USER_ID) {
            type = NavType.StringType
        }),
    ) { _ ->
        OpenChatScreen(
            onNavigateToChat = { convId ->
                // Flag the MESSAGES-tab entry for a refresh, then
                // replace this entry with the resolved chat.
                runCatching {
                    val parentEntry = navController.getBackStackEntry(MainTab.MESSAGES.route)
                    parentEntry.savedStateHandle["refresh_conversations"] = true
                }
                navController.popBackStack()
                navController.navigate(MessengerRoutes.chat(convId))
            },
            onBack = { navController.popBackStack() },
        )
    }
}
