/*
 * Draws a circular avatar of the given size. tone fills the clipped circle, and either the photo
 * is loaded over it or, when photoUrl is null or blank, an initial is drawn.
 */
package tj.stud.gapzan.feature.messenger.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import coil.compose.AsyncImage

/**
 * Round avatar: the photo when there is one, otherwise the first letter of [name] on [tone].
 */
@Composable
internal fun ChatAvatar(
    photoUrl: String?,
    name: String,
    size: Dp,
    tone: Color = MaterialTheme.colorScheme.secondaryContainer,
) {
    Box(
        modifier = Modifier.size(size).clip(CircleShape).background(tone),
        contentAlignment = Alignment.Center,
    ) {
        // A URL made only of whitespace counts as missing and gets the initial.
        if (photoUrl.isNullOrBlank()) {
            // Example: '  anna' trims to 'anna', take(1) gives 'a', and the text shows 'A'; a
            // blank name draws nothing on the bare tone. A tone with luminance above 0.5 gets
            // 75%-black text, and darker tones get white.
            Text(
                text = name.trim().take(1).uppercase(),
                fontWeight = FontWeight.Bold,
                color = if (tone.luminance() > 0.5f) Color.Black.copy(alpha = 0.75f) else Color.White,
            )
        } else {
            // The image is cropped to fill the same size and the Box clip makes it round. tone
            // shows through until it loads.
            AsyncImage(
                model = photoUrl,
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(size),
            )
        }
    }
}
