/*
 * Shows the messenger's conversation list from ConversationsViewModel state and turns the view
 * model's one-shot events into the caller's navigation callbacks. Bell and row clicks go to the
 * view model, which answers through its events flow. Navigation therefore happens only while the
 * collector started here is running. The body shows exactly one of three things: a loading
 * indicator, an empty state, or a lazy list that ends with a teaser item.
 */
package tj.stud.gapzan.feature.messenger.presentation.screen

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.feature.messenger.R
import tj.stud.gapzan.feature.messenger.presentation.components.MessengerEmptyState
import tj.stud.gapzan.feature.messenger.presentation.components.MessengerListHeader
import tj.stud.gapzan.feature.messenger.presentation.components.MessengerLoadingCenter
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ConversationsEvent
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ConversationsViewModel

@Composable
fun ConversationsListScreen(
    onOpenChat: (String) -> Unit,
    onOpenNotifications: () -> Unit,
    viewModel: ConversationsViewModel = hiltViewModel()
) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val noMessagesText = stringResource(R.string.messenger_no_messages)
    // Keyed on Unit, so the collector starts once when the screen enters composition and is
    // cancelled when it leaves. Recompositions do not restart it.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is ConversationsEvent.OpenChat -> onOpenChat(event.conversationId)
                ConversationsEvent.OpenNotifications -> onOpenNotifications()
            }
        }
    }

    Scaffold(
        topBar = {
            MessengerListHeader(
                title = stringResource(R.string.messenger_title),
                bellContentDescription = stringResource(R.string.messenger_notifications),
                onBellClick = viewModel::onNotificationsClick
            )
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { innerPadding ->
        when {
            // Loading is checked first, so the spinner hides any conversations already in state
            // until loading ends.
            state.isLoading -> {
                MessengerLoadingCenter(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                )
            }

            // The error message only appears here, as the empty-state subtitle. When the list has
            // rows, errorMessage is not shown anywhere.
            state.conversations.isEmpty() -> {
                MessengerEmptyState(
                    title = stringResource(R.string.messenger_empty_title),
                    subtitle = state.errorMessage ?: stringResource(R.string.messenger_empty),
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                )
            }

            else -> {
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(innerPadding)
                ) {
                    // Keying rows by conversation id lets Compose keep each row's state when the
                    // list reorders. Compose requires the keys to be unique.
                    itemsIndexed(
                        items = state.conversations,
                        key = { _, conversation -> conversation.id }
                    ) { index, conversation ->
                        val tonalNeutral = state.conversations
                            .asSequence()
                            .mapNotNull { it.businessId ?: conversationBusinessIdFromKey(it.id) }
                            .distinct()
                            .toList()
                            .indexOf(conversation.businessId ?: conversationBusinessIdFromKey(conversation.id))
                            .takeIf { it >= 0 }
                            ?: index
                        // The tone index is the position of this row's business id among the
                        // distinct business ids, in list order. The id comes from businessId, or
                        // from conversationBusinessIdFromKey when businessId is null. For
                        // businesses A, B, A the indices are 0, 1, 0, so rows for the same
                        // business share a tone. When no id resolves, indexOf gives -1 and the row
                        // index is used instead.
                        ConversationListItem(
                            conversation = conversation,
                            currentUserId = state.currentUserId,
                            avatarTone = neutralTone(tonalNeutral.coerceAtLeast(0)),
                            noMessagesText = noMessagesText,
                            onClick = { viewModel.onConversationClick(conversation.id) }
                        )
                    }
                    // The teaser is added only in the non-empty branch, always after the last
                    // conversation.
                    item {
                        NearbyNewTeaser()
                    }
                }
            }
        }
    }
}
