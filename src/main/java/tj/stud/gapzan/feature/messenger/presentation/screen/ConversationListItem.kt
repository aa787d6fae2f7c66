/*
 * Draws one row of the chats list and a quiet footer icon, and adds two helpers: one reads a
 * business id out of a conversation key, the other picks an avatar background from a fixed palette
 * by index. ConversationListItem takes every value it shows from the Conversation it is given and
 * reports taps only through onClick, so it keeps no state of its own. Its layout is avatar, then a
 * flexible text column, then a trailing column for the time and the unread badge.
 */
package tj.stud.gapzan.feature.messenger.presentation.screen

import android.text.format.DateUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.NearMe
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.feature.messenger.domain.model.Conversation
import tj.stud.gapzan.feature.messenger.presentation.components.ChatAvatar

/**
 * One row of the chats list: avatar, title, last message (or [noMessagesText]), its time and the
 * unread count. The conversation's fields are already resolved for [currentUserId].
 */
@Composable
internal fun ConversationListItem(
    conversation: Conversation,
    currentUserId: String?,
    avatarTone: Color,
    noMessagesText: String,
    onClick: () -> Unit,
) {
    // The unread count drives two things below: the heavier title weight and whether the count
    // badge appears. A count of zero or less gives neither.
    val hasUnread = conversation.unreadCount > 0
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The avatar is given the same displayTitle that the row shows as its name, together with
        // the conversation's photo URL and the tone chosen by the caller.
        ChatAvatar(
            photoUrl = conversation.otherPhotoUrl,
            name = conversation.displayTitle,
            size = 52.dp,
            tone = avatarTone,
        )
        // weight(1f) gives this column all the width the avatar and the trailing column leave
        // free. Long titles and previews are therefore cut with an ellipsis instead of pushing the
        // time and badge off the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = conversation.displayTitle,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = if (hasUnread) FontWeight.Bold else FontWeight.SemiBold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // ifBlank also catches whitespace-only text. A last message of "   " shows
            // noMessagesText, just as an empty one does.
            Text(
                text = conversation.lastMessageText.ifBlank { noMessagesText },
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // A timestamp of 0 or less means there is no last-message time, so the label is left
            // out and only the badge, if any, remains.
            if (conversation.lastMessageAt > 0L) {
                // The relative text, such as "5 minutes ago", is measured against the clock at the
                // moment of composition. It only changes when the row recomposes; it does not tick
                // on its own.
                Text(
                    text = DateUtils.getRelativeTimeSpanString(conversation.lastMessageAt).toString(),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
            if (hasUnread) {
                // With a minimum width of 22dp and a height of 22dp, a single digit sits in a
                // circle. Longer counts widen the box through the 6dp side padding, and
                // CircleShape on a wider box draws a pill.
                Box(
                    modifier = Modifier
                        .widthIn(min = 22.dp)
                        .height(22.dp)
                        .background(MaterialTheme.colorScheme.primary, CircleShape)
                        .padding(horizontal = 6.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // The count is shown in full with no cap, so 1500 unread shows "1500" and
                    // widens the badge to match.
                    Text(
                        text = conversation.unreadCount.toString(),
                        style = MaterialTheme.typography.labelSmall,
                        color = MaterialTheme.colorScheme.onPrimary,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }
}

/** A quiet footer under the last conversation. */
@Composable
internal fun NearbyNewTeaser() {
    // The footer takes the full width with 24dp above and below, keeping the icon centred under
    // the last row.
    Box(
        modifier = Modifier.fillMaxWidth().padding(vertical = 24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // A null contentDescription makes accessibility services skip the icon, since it carries
        // no meaning.
        Icon(
            Icons.Outlined.NearMe,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = MaterialTheme.colorScheme.outlineVariant,
        )
    }
}

/**
 * The business a conversation key names: business chats are keyed "<businessId>:<userId>".
 * Direct chats ("<uidA>_<uidB>") and groups (generated ids) name none.
 */
internal fun conversationBusinessIdFromKey(conversationId: String): String? =
    conversationId.substringBefore(':', missingDelimiterValue = "").ifBlank { null }

/**
 * Six light tones. neutralTone wraps the index with %, so index 7 gives the second tone. The index
 * must not be negative: Kotlin's % keeps the sign, so -1 gives -1 and the list lookup throws.
 */
private val neutralTones = listOf(
    Color(0xFFD7DCE8),
    Color(0xFFDCE8DF),
    Color(0xFFE8DFD7),
    Color(0xFFE2D9EA),
    Color(0xFFD6E6EA),
    Color(0xFFEAE6D3),
)

/** Avatar background for the [index]-th tone group; the six tones repeat. */
internal fun neutralTone(index: Int): Color = neutralTones[index % neutralTones.size]
