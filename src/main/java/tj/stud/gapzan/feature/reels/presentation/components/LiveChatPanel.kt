/*
 * A stateless panel for a live stream's chat. The caller owns the comment list, the draft and the
 * isSending flag; edits go back through onDraftChange and sending through onSend. Colours are
 * white and translucent black so the panel reads over video.
 */
package tj.stud.gapzan.feature.reels.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import tj.stud.gapzan.feature.reels.R
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamComment

/**
 * Chat of a live stream over the video: the latest comments, newest at the bottom, with the draft
 * field and send button below. Send is off while the draft is blank or a comment is being sent.
 */
@Composable
fun LiveChatPanel(
    comments: List<LiveStreamComment>,
    draft: String,
    isSending: Boolean,
    onDraftChange: (String) -> Unit,
    onSend: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        // With no comments, only a hint shows above the input. With comments, the list is capped
        // at 180dp tall, and older comments scroll out of view.
        if (comments.isEmpty()) {
            Text(
                text = stringResource(R.string.live_chat_empty),
                color = Color.White.copy(alpha = 0.6f),
                fontSize = 12.sp,
            )
        } else {
            // Comments arrive oldest first; reverseLayout keeps the newest one in view.
            LazyColumn(
                modifier = Modifier.heightIn(max = 180.dp),
                reverseLayout = true,
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // asReversed gives a reversed view, making the newest comment item 0, which
                // reverseLayout puts at the bottom. For [a, b, c], c sits lowest and a highest.
                // Keys are ids, so they must be unique.
                items(comments.asReversed(), key = { it.id }) { comment ->
                    Surface(
                        shape = RoundedCornerShape(12.dp),
                        color = Color.Black.copy(alpha = 0.35f),
                    ) {
                        // Author and text share one row. The text begins with a space so it does
                        // not run into the name.
                        Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 4.dp)) {
                            Text(
                                text = comment.authorDisplayName,
                                color = Color(0xFF38BDF8),
                                fontWeight = FontWeight.Bold,
                                fontSize = 13.sp,
                            )
                            // The comment text has no line limit and wraps inside its pill.
                            Text(
                                text = " ${comment.content}",
                                color = Color.White,
                                fontSize = 13.sp,
                            )
                        }
                    }
                }
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            // singleLine keeps Enter from adding new lines. No keyboard action is set here, so
            // sending happens only through the button.
            OutlinedTextField(
                value = draft,
                onValueChange = onDraftChange,
                modifier = Modifier.weight(1f),
                placeholder = { Text(stringResource(R.string.live_chat_hint)) },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = Color.White,
                    unfocusedTextColor = Color.White,
                    unfocusedBorderColor = Color.White.copy(alpha = 0.4f),
                ),
            )
            // A whitespace-only draft counts as blank. isSending keeps the button off while a send
            // is in flight, which stops double sends.
            TextButton(onClick = onSend, enabled = draft.isNotBlank() && !isSending) {
                Text(stringResource(R.string.live_chat_send))
            }
        }
    }
}
