/*
 * Draws the chat header as a Material top app bar: a title row with a 36 dp avatar and a one-line
 * title, optional audio and video call buttons, and an overflow menu. The only state is the menu's
 * open flag, remembered here, so it resets if the bar leaves composition. Every menu item closes
 * the menu before it runs its callback. All labels and content descriptions arrive as parameters,
 * so the caller supplies the localised text.
 */
package tj.stud.gapzan.feature.messenger.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Call
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Chat header: back, avatar and title, the call buttons (a null handler hides its button) and a
 * menu with add participant, clear chat and delete chat.
 */
@Composable
fun ChatTopBar(
    title: String,
    photoUrl: String?,
    backDescription: String,
    callDescription: String,
    videoCallDescription: String,
    moreActionsDescription: String,
    clearChatText: String,
    deleteChatText: String,
    addParticipantText: String,
    onBack: () -> Unit,
    onAddParticipant: () -> Unit,
    onAudioCall: (() -> Unit)?,
    onVideoCall: (() -> Unit)?,
    onClearChat: () -> Unit,
    onDeleteChat: () -> Unit,
) {
    // True while the overflow menu is shown; the more button sets it, and a dismissal or any item
    // click clears it.
    var menuOpen by remember { mutableStateOf(false) }
    TopAppBar(
        title = {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp),
            ) {
                // The title is also passed as the avatar's name, together with the photo URL,
                // which may be null.
                ChatAvatar(photoUrl = photoUrl, name = title, size = 36.dp)
                // One line with an ellipsis keeps a long chat title from pushing the action
                // buttons off the bar.
                Text(text = title, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = backDescription)
            }
        },
        actions = {
            onAudioCall?.let { call ->
                IconButton(onClick = call) {
                    // This button exists only when onAudioCall is non-null; the let binds the
                    // handler so the button calls it directly.
                    Icon(Icons.Filled.Call, contentDescription = callDescription)
                }
            }
            onVideoCall?.let { call ->
                IconButton(onClick = call) {
                    // Video follows the same rule: no handler means no button, so a chat can show
                    // none, one or both call icons.
                    Icon(Icons.Filled.Videocam, contentDescription = videoCallDescription)
                }
            }
            Box {
                // The menu sits in the same Box as this button, so it opens anchored to the more
                // icon.
                IconButton(onClick = { menuOpen = true }) {
                    Icon(Icons.Filled.MoreVert, contentDescription = moreActionsDescription)
                }
                // A tap outside the menu or the back key closes it through onDismissRequest.
                DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
                    // Add participant is always listed; unlike the call buttons it has no nullable
                    // handler that could hide it.
                    DropdownMenuItem(
                        text = { Text(addParticipantText) },
                        onClick = { menuOpen = false; onAddParticipant() },
                    )
                    // The flag is cleared before the callback, so the menu is already hidden if
                    // the handler opens a dialog or navigates away.
                    DropdownMenuItem(
                        text = { Text(clearChatText) },
                        onClick = { menuOpen = false; onClearChat() },
                    )
                    // Delete chat uses the same close-then-call order as the other items.
                    DropdownMenuItem(
                        text = { Text(deleteChatText) },
                        onClick = { menuOpen = false; onDeleteChat() },
                    )
                }
            }
        },
    )
}
