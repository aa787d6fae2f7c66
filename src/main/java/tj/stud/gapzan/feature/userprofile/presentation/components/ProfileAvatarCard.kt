/*
 * Draws a circular avatar of a fixed size inside a Surface that clips its content to a circle and
 * adds a 2dp ring in the surface colour. A null URL shows a placeholder icon at half the avatar's
 * size. Otherwise Coil loads the URL and crops the image to fill the circle.
 */
package tj.stud.gapzan.feature.userprofile.presentation.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tj.stud.gapzan.feature.userprofile.R

/**
 * Round avatar; with no image URL it shows a person icon on the surface variant colour.
 */
@Composable
fun ProfileAvatarCard(
    imageUrl: String?,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier.size(size),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surfaceVariant,
        border = BorderStroke(2.dp, MaterialTheme.colorScheme.surface),
    ) {
        Box(contentAlignment = Alignment.Center) {
            // Only null selects the placeholder; any non-null string goes to the image loader.
            if (imageUrl == null) {
                // The icon is half the avatar's size, so an 80dp avatar gets a 40dp icon.
                Icon(
                    Icons.Outlined.Person,
                    contentDescription = stringResource(R.string.profile_avatar),
                    modifier = Modifier.size(size / 2),
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            } else {
                // Crop scales the image to cover the whole square, and the Surface's CircleShape
                // trims the corners, so a non-square photo is centred and cut rather than
                // letterboxed.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = stringResource(R.string.profile_avatar),
                    modifier = Modifier.size(size),
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
}
