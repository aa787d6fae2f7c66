/*
 * Draws one comment row from a Comment model. The avatar and the name share a single clickable
 * modifier, so both open the same profile and both go inert together. The comment text takes no
 * clicks.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tj.stud.gapzan.feature.socialfeed.domain.model.Comment

/**
 * One comment: the author's avatar and name, which open the author's profile, above the text.
 */
@Composable
fun CommentItem(
    comment: Comment,
    onNavigateToProfile: (String) -> Unit,
) {
    // A blank author id has no profile to open, so the avatar and name stay inert.
    val openProfile = Modifier.clickable(enabled = comment.authorId.isNotBlank()) {
        // Only the author id is passed on; nothing else from the comment reaches the profile
        // callback.
        onNavigateToProfile(comment.authorId)
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // Order matters here. clip comes before background, so the surfaceVariant fill is circular
        // wherever no photo is drawn. The clickable is added last, so its ripple stays inside the
        // circle.
        AsyncImage(
            model = comment.authorPhotoUrl,
            contentDescription = comment.authorDisplayName,
            modifier = Modifier
                .size(32.dp)
                .clip(CircleShape)
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .then(openProfile),
            contentScale = ContentScale.Crop,
        )
        // weight(1f) gives the name and text all the width left after the 32dp avatar and the 8dp
        // gap, so long comments wrap instead of running past the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = comment.authorDisplayName,
                style = MaterialTheme.typography.labelLarge,
                fontWeight = FontWeight.Medium,
                modifier = openProfile,
            )
            // The text has no line limit, so the whole comment always shows.
            Text(text = comment.content, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
