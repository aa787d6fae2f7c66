/*
 * Shows the notifications list bound to NotificationsViewModel. uiState decides between spinner,
 * empty text and list, and the view model's one-shot OpenConversation events are passed on to
 * onOpenConversation. Row taps and the mark-all button only call the view model, which patches the
 * list itself, so the screen just redraws from new state. Error messages in state appear as a
 * snackbar.
 */
package tj.stud.gapzan.feature.notification.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.feature.notification.R
import tj.stud.gapzan.feature.notification.domain.model.AppNotification
import tj.stud.gapzan.feature.notification.presentation.viewmodel.NotificationsEvent
import tj.stud.gapzan.feature.notification.presentation.viewmodel.NotificationsViewModel

/**
 * The current user's notifications, newest first. Unread rows are bold with a dot; tapping a row
 * marks it read and opens its conversation when it names one.
 */
@Composable
fun NotificationsScreen(
    onBack: () -> Unit,
    onOpenConversation: (conversationId: String) -> Unit,
    viewModel: NotificationsViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED. Changes made
    // in the background appear when the screen returns.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // remember keeps one host across recompositions, so a snackbar being shown is not lost when
    // state changes.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so event collection starts once and is not restarted on recomposition.
    LaunchedEffect(Unit) {
        // The events flow has no replay, so an event reaches the screen only while this collector
        // runs. Collection is cancelled when the screen leaves composition.
        viewModel.events.collect { event ->
            when (event) {
                is NotificationsEvent.OpenConversation -> onOpenConversation(event.conversationId)
            }
        }
    }

    // Keyed on the message text. A new message restarts the effect and cancels any snackbar still
    // shown for the old one. The same text set again leaves the key unchanged, so no second
    // snackbar appears.
    LaunchedEffect(state.errorMessage) {
        state.errorMessage?.let { snackbarHostState.showSnackbar(it) }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.notification_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.notification_back),
                        )
                    }
                },
                actions = {
                    // Offered only while something is unread.
                    if (state.notifications.any { !it.read }) {
                        // The view model flips the read flags only after the use case succeeds. At
                        // that point no row is unread, so the button disappears.
                        TextButton(onClick = viewModel::markAllRead) {
                            Text(stringResource(R.string.notification_mark_all_read))
                        }
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        when {
            // The loading branch is checked first. The list is empty while loading, so this order
            // makes the spinner win over the empty text.
            state.isLoading -> Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }

            // After a failed load the list is also empty, so the empty text shows here while the
            // error appears only in the snackbar.
            state.notifications.isEmpty() -> Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(R.string.notification_empty),
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }

            else -> LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
                // Keying rows by id keeps each row's identity when its read flag changes.
                // LazyColumn requires the keys to be unique, so two notifications with the same id
                // would make it throw.
                items(items = state.notifications, key = { it.id }) { notification ->
                    NotificationRow(
                        notification = notification,
                        onClick = { viewModel.onNotificationClick(notification) },
                    )
                    // The divider follows every row, the last one included.
                    HorizontalDivider()
                }
            }
        }
    }
}

/**
 * One notification row. Read state sets the title weight and whether the primary-coloured dot is
 * shown.
 */
@Composable
private fun NotificationRow(
    notification: AppNotification,
    onClick: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // weight(1f) lets the text take all width not used by the 8dp dot slot.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                // A blank title falls back to the app's default title.
                text = notification.title.ifBlank { stringResource(R.string.notification_default_title) },
                style = MaterialTheme.typography.titleSmall,
                fontWeight = if (notification.read) FontWeight.Normal else FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // A blank body is left out completely, so the row shrinks to the title alone. A longer
            // body is cut after two lines.
            if (notification.body.isNotBlank()) {
                Text(
                    text = notification.body,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        // A read row keeps an 8dp Spacer where the dot would be. The text column's width is then
        // the same either way, and text does not shift when a row is marked read.
        if (notification.read) {
            Spacer(modifier = Modifier.size(8.dp))
        } else {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .background(MaterialTheme.colorScheme.primary, CircleShape),
            )
        }
    }
}
