/*
 * Draws a cover area whose size comes entirely from the caller's modifier, clipped to 12dp rounded
 * corners over a primary-container background. With a URL, Coil fills the box with a cropped
 * image; with null, only the background shows.
 */
package tj.stud.gapzan.feature.userprofile.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tj.stud.gapzan.feature.userprofile.R

/**
 * Cover image filling the given modifier's size; with no URL only the primary container colour
 * shows.
 */
@Composable
fun ProfileCoverCard(
    imageUrl: String?,
    modifier: Modifier = Modifier,
) {
    // Clip comes before background, so both the colour and the image inside follow the rounded
    // corners.
    Box(
        modifier
            .clip(RoundedCornerShape(12.dp))
            .background(MaterialTheme.colorScheme.primaryContainer),
    ) {
        // fillMaxSize with Crop covers the whole rounded box, leaving no empty bands whatever the
        // image's aspect ratio.
        if (imageUrl != null) {
            AsyncImage(
                model = imageUrl,
                contentDescription = stringResource(R.string.profile_cover),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop,
            )
        }
    }
}
