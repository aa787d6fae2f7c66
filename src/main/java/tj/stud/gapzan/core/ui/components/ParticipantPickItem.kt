/*
 * Draws one tappable row for choosing a conference participant: a 40 dp round avatar followed by
 * the name on a single line. The avatar is a Box that holds both the name's initial and, when a
 * photo URL is present, the photo drawn on top of it. The initial is therefore visible wherever
 * the photo has not drawn. The whole row takes the tap and calls onClick.
 */
package tj.stud.gapzan.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/** One row of the participant picker: avatar (initial when there is no photo) and name. */
@Composable
fun ParticipantPickItem(
    user: ConferenceUserPick,
    onClick: () -> Unit,
) {
    // Clipping comes before clickable, so the touch ripple stays inside the medium rounded shape.
    // Padding comes after clickable, so the padded margin is part of the touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.medium)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Box(
            modifier = Modifier
                .size(40.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.primaryContainer),
            contentAlignment = Alignment.Center,
        ) {
            // take(1) on an empty name gives an empty string, which leaves the circle plain. A
            // name such as "alex" shows "A".
            Text(
                text = user.displayName.take(1).uppercase(),
                color = MaterialTheme.colorScheme.onPrimaryContainer,
                style = MaterialTheme.typography.titleMedium,
            )
            // A null or blank URL skips the image entirely. Otherwise fillMaxSize makes the image
            // fill the 40 dp box, Crop fills it without distortion, and the Box's CircleShape clip
            // rounds it.
            if (!user.photoUrl.isNullOrBlank()) {
                AsyncImage(
                    model = user.photoUrl,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        // Long names are cut to one line and end in an ellipsis, so every row keeps the same
        // height.
        Text(
            text = user.displayName,
            style = MaterialTheme.typography.bodyLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}
