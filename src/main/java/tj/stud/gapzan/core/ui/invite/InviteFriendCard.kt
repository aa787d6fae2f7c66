/*
 * Draws a full-width invite card with a gift icon, a title, a subtitle and a full-width button.
 * Clicks are handed straight to onInviteClick, so the card itself does no sharing and keeps no
 * state.
 */
package tj.stud.gapzan.core.ui.invite

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CardGiftcard
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.core.ui.R

@Composable
fun InviteFriendCard(
    onInviteClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied to the Card with fillMaxWidth added, so callers can add
    // padding or other modifiers but the card still spans the available width.
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        // The gradient background is applied before the padding, so it fills the whole card edge
        // to edge; swapping the two modifiers would leave an untinted border around the content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(
                    Brush.linearGradient(
                        listOf(
                            MaterialTheme.colorScheme.primary.copy(alpha = 0.12f),
                            MaterialTheme.colorScheme.tertiary.copy(alpha = 0.08f),
                        ),
                    ),
                )
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // A null contentDescription marks the icon as decorative for accessibility services;
            // the title text next to it carries the meaning.
            Icon(
                imageVector = Icons.Outlined.CardGiftcard,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary,
            )
            // This puts an 8dp gap between the icon and the title; the subtitle's own top and
            // bottom padding spaces it from the title and the button.
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.invite_title),
                style = MaterialTheme.typography.titleMedium,
            )
            Text(
                text = stringResource(R.string.invite_subtitle),
                modifier = Modifier.padding(top = 4.dp, bottom = 12.dp),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
            // The button fills the card's width and passes each click directly to onInviteClick.
            Button(
                onClick = onInviteClick,
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(stringResource(R.string.invite_button))
            }
        }
    }
}
