/*
 * Draws a feed prompt row made of a round avatar, a pill-shaped placeholder and an image icon,
 * with a thin divider below it. It keeps no state: each tap target just calls the matching lambda
 * the caller passed in. If the caller gives no avatar handler, tapping the avatar runs
 * onPublishClick, the same as tapping the pill. The caller's modifier applies only to the row, not
 * to the divider.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Image
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

@Composable
fun FeedPublishBar(
    photoUrl: String?,
    placeholder: String,
    photoContentDescription: String?,
    onPublishClick: () -> Unit,
    onPhotoClick: () -> Unit,
    onPhotoProfileClick: () -> Unit = onPublishClick,
    modifier: Modifier = Modifier
) {
    val surface = MaterialTheme.colorScheme.onSurface
    // Dimmed version of onSurfaceVariant, at 65% opacity, used only for the placeholder text.
    val muted = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.65f)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // clip comes before clickable, so both the image and its touch ripple are cut to the 36dp
        // circle.
        AsyncImage(
            model = photoUrl,
            contentDescription = photoContentDescription,
            modifier = Modifier
                .size(36.dp)
                .clip(CircleShape)
                .clickable(onClick = onPhotoProfileClick),
            contentScale = ContentScale.Crop
        )

        Spacer(modifier = Modifier.width(8.dp))

        // weight(1f) gives the pill all width left after the fixed parts: 36 + 8 + 8 + 20 = 72dp.
        // On a 360dp screen, after 24dp of side padding, the pill gets 264dp.
        Surface(
            modifier = Modifier.weight(1f),
            shape = RoundedCornerShape(20.dp),
            color = Color.Transparent,
            border = BorderStroke(1.dp, surface.copy(alpha = 0.12f)),
            onClick = onPublishClick
        ) {
            // Kept to one line with an ellipsis, so a long placeholder never makes the row taller.
            Text(
                text = placeholder,
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 9.dp),
                color = muted,
                style = MaterialTheme.typography.bodyMedium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }

        Spacer(modifier = Modifier.width(8.dp))

        Icon(
            imageVector = Icons.Outlined.Image,
            contentDescription = photoContentDescription,
            modifier = Modifier
                .size(20.dp)
                .clickable(onClick = onPhotoClick),
            tint = MaterialTheme.colorScheme.primary.copy(alpha = 0.8f)
        )
    }

    // This is outside the Row, so it is laid out by the parent. It only appears under the row if
    // the parent stacks its children vertically.
    HorizontalDivider(color = surface.copy(alpha = 0.08f))
}
