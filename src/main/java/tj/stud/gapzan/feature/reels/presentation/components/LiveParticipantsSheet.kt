/*
 * A bottom sheet that the host uses to manage a live stream's viewers. The title shows the viewer
 * count, and below it sits either an empty message or a scrolling list. Each row shows an avatar,
 * the viewer's name and a remove control. The sheet keeps no state of its own: tapping remove
 * passes the viewer's userId to onKick, and the caller then feeds back kickingUserId to show
 * progress until the removal finishes.
 */
package tj.stud.gapzan.feature.reels.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tj.stud.gapzan.feature.reels.R
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamParticipant

/**
 * The host's list of viewers, each with a remove button. While one viewer is being removed
 * ([kickingUserId]) that row shows a spinner and the other buttons are off.
 */
@Composable
fun LiveParticipantsSheet(
    participants: List<LiveStreamParticipant>,
    kickingUserId: String?,
    onKick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // The sheet does not close itself; onDismissRequest only calls onDismiss, and the caller must
    // stop showing the sheet.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The participant count is passed as the format argument, so three viewers put 3 into
            // the title.
            Text(
                text = stringResource(R.string.live_participants_title, participants.size),
                style = MaterialTheme.typography.titleMedium,
            )
            // An empty list shows only the message, never an empty scrolling area.
            if (participants.isEmpty()) {
                Text(stringResource(R.string.live_participants_empty))
            } else {
                // Capping the height at 420 dp makes a long list scroll inside the sheet rather
                // than stretch it.
                LazyColumn(
                    modifier = Modifier.heightIn(max = 420.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Keying rows by userId keeps each row tied to its viewer as the list changes.
                    // The userIds must be unique, because LazyColumn rejects duplicate keys.
                    items(participants, key = { it.userId }) { participant ->
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            // The dark grey circle stays visible whenever the image draws nothing
                            // over it.
                            Box(
                                modifier = Modifier
                                    .size(40.dp)
                                    .clip(CircleShape)
                                    .background(Color.DarkGray),
                            ) {
                                AsyncImage(
                                    model = participant.photoUrl,
                                    contentDescription = null,
                                    modifier = Modifier.fillMaxSize(),
                                    contentScale = ContentScale.Crop,
                                )
                            }
                            // A blank display name falls back to the generic viewer label, so no
                            // row has an empty name.
                            Text(
                                text = participant.displayName
                                    .ifBlank { stringResource(R.string.live_viewer_unknown) },
                                modifier = Modifier.weight(1f),
                            )
                            // With kickingUserId "u2", only u2's row shows the spinner. The rows
                            // for u1 and u3 keep their buttons, but those buttons are disabled.
                            if (kickingUserId == participant.userId) {
                                CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                            } else {
                                // The button is enabled only while no removal is in progress
                                // (kickingUserId is null), so only one removal can be sent at a
                                // time.
                                TextButton(
                                    onClick = { onKick(participant.userId) },
                                    enabled = kickingUserId == null,
                                ) {
                                    Text(stringResource(R.string.live_kick_viewer))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
