/*
 * Shows a modal bottom sheet that lists invite messages built by buildInviteMessages from four
 * string-resource templates, the display name and the user id. Tapping a message card passes that
 * full message to shareGapZanInvite, then calls onDismiss. The caller owns visibility: it must
 * stop showing the sheet in onDismiss, which also runs when the user swipes or taps outside.
 */
package tj.stud.gapzan.core.ui.invite

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.core.ui.R

/**
 * Пользователь выбирает шаблон; затем открывается системное окно «Поделиться».
 */
@Composable
fun InviteFriendBottomSheet(
    userId: String,
    displayName: String,
    onDismiss: () -> Unit
) {
    // Read during composition because the click lambda runs outside it, where composition locals
    // such as LocalContext cannot be read.
    val context = LocalContext.current
    // Resolved here for the same reason: stringResource can only be called from composable code,
    // not from the click handler.
    val chooserTitle = stringResource(R.string.invite_share_chooser)
    val t1 = stringResource(R.string.invite_message_1)
    val t2 = stringResource(R.string.invite_message_2)
    val t3 = stringResource(R.string.invite_message_3)
    val t4 = stringResource(R.string.invite_message_4)
    // The order of this list sets the order of the cards on screen.
    val templates = listOf(t1, t2, t3, t4)
    // There is no remember, so the messages are rebuilt on every recomposition, and a locale or
    // name change shows up right away.
    val options = buildInviteMessages(displayName, userId, templates)
    // With skipPartiallyExpanded set, the sheet opens fully expanded and has no half-height state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 20.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.invite_pick_message),
                style = MaterialTheme.typography.titleLarge
            )
            Text(
                text = stringResource(R.string.invite_pick_hint),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(top = 6.dp, bottom = 12.dp)
            )
            // Each card's click handler captures its own message, so the card a user taps decides
            // exactly what is shared.
            options.forEach { message ->
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 6.dp)
                        .clickable {
                            shareGapZanInvite(
                                context = context,
                                userId = userId,
                                displayName = displayName,
                                message = message,
                                chooserTitle = chooserTitle
                            )
                            // The share is launched before onDismiss, so it still starts if the
                            // caller removes the sheet at once.
                            onDismiss()
                        },
                    shape = MaterialTheme.shapes.large,
                    color = MaterialTheme.colorScheme.surfaceVariant
                ) {
                    // Only the first line is shown as a preview, while the full message is shared;
                    // for "Hi!\nJoin me" the card reads "Hi!".
                    Text(
                        text = message.lines().first(),
                        style = MaterialTheme.typography.bodyLarge,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(14.dp)
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}
