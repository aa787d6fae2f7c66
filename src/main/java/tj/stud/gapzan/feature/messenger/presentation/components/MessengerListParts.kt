/*
 * Provides three stateless building blocks for the chat list screen: a top bar with a bold title
 * and a notifications bell, a centred empty-state message, and a centred loading spinner. Each
 * takes its strings and callbacks from the caller and keeps no state of its own, so the screen
 * decides when to show the empty view or the spinner.
 */
package tj.stud.gapzan.feature.messenger.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Chat
import androidx.compose.material.icons.outlined.Notifications
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Title of the chats tab with the bell that opens the notifications list. */
@Composable
fun MessengerListHeader(
    title: String,
    bellContentDescription: String,
    onBellClick: () -> Unit,
) {
    // The bell is the bar's only action, and its clicks go straight to onBellClick.
    TopAppBar(
        title = { Text(text = title, fontWeight = FontWeight.Bold) },
        actions = {
            IconButton(onClick = onBellClick) {
                Icon(Icons.Outlined.Notifications, contentDescription = bellContentDescription)
            }
        },
    )
}

/**
 * Placeholder for an empty chat list: a decorative chat icon above a title and a subtitle, inside
 * 32 dp of padding, with the group centred vertically when the column is taller than its content.
 */
@Composable
fun MessengerEmptyState(
    title: String,
    subtitle: String,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier.padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon has no content description because the two texts below it carry the meaning.
        Icon(
            Icons.AutoMirrored.Outlined.Chat,
            contentDescription = null,
            modifier = Modifier.size(56.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
        Text(text = title, style = MaterialTheme.typography.titleMedium, textAlign = TextAlign.Center)
        Text(
            text = subtitle,
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * The spinner is centred in whatever space the caller's modifier gives the Box; with no size
 * modifier, the Box only wraps the spinner.
 */
@Composable
fun MessengerLoadingCenter(modifier: Modifier = Modifier) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        CircularProgressIndicator()
    }
}
