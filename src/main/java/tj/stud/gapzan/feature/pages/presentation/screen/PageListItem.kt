/*
 * One clickable row in a pages list, built only from the Page it is given. A round, cropped photo
 * sits on the left, followed by the name, an optional category and a follower-count line.
 */
package tj.stud.gapzan.feature.pages.presentation.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tj.stud.gapzan.feature.pages.R
import tj.stud.gapzan.feature.pages.domain.model.Page

/**
 * One row of the pages list: photo, name, and category with the follower count.
 */
@Composable
fun PageListItem(page: Page, onClick: () -> Unit) {
    // Only vertical padding is set, so the side margins come from the list that holds the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Coil loads the photo from its URL. Crop fills the 48dp circle without distortion, and
        // the null description marks it as decorative.
        AsyncImage(
            model = page.photoUrl,
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(48.dp).clip(CircleShape),
        )
        Spacer(Modifier.width(12.dp))
        Column {
            // The name has no line limit, so a long name wraps onto more lines.
            Text(page.name, style = MaterialTheme.typography.titleMedium)
            // A blank category is left out, as on the detail screen.
            if (page.category.isNotBlank()) {
                Text(page.category, style = MaterialTheme.typography.labelMedium)
            }
            // The follower count is passed as the format argument of the pages_followers string.
            Text(
                text = stringResource(R.string.pages_followers, page.followerCount),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
