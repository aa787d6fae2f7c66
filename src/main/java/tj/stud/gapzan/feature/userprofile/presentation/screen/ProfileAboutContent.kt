/*
 * Adds two cards under the own profile: the shared invite card, then a clickable card that leads
 * to the about screen. Both only call back, and the caller handles navigation and the invite.
 */
package tj.stud.gapzan.feature.userprofile.presentation.screen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.core.ui.invite.InviteFriendCard
import tj.stud.gapzan.feature.userprofile.R

/**
 * The invite card and the entry to the about screen, shown under the own profile.
 */
@Composable
fun ProfileAboutContent(
    onNavigateToAbout: () -> Unit,
    onInviteClick: () -> Unit,
) {
    // The 16dp top padding separates this block from whatever the profile body drew above it.
    Column(Modifier.fillMaxWidth().padding(top = 16.dp)) {
        InviteFriendCard(onInviteClick = onInviteClick)
        Spacer(Modifier.height(12.dp))
        // Card's onClick overload makes the whole card a single tap target. The icon has no
        // description because the title beside it already says where the card leads.
        Card(onClick = onNavigateToAbout, modifier = Modifier.fillMaxWidth()) {
            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Outlined.Info, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                Spacer(Modifier.width(12.dp))
                Column {
                    Text(stringResource(R.string.about_entry_title), style = MaterialTheme.typography.titleMedium)
                    Text(
                        stringResource(R.string.about_entry_subtitle),
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
        }
    }
}
