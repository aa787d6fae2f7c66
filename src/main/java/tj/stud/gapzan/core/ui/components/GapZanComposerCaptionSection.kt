/*
 * Renders the caption input and a wrapping row of suggested hashtag chips as a controlled
 * composable. The caption and the chosen hashtags come from the caller, and edits go back through
 * callbacks, so nothing is remembered here. Chip selection is worked out anew on each
 * recomposition from hashtags. Adding or removing the tapped tag is left to the caller.
 */
package tj.stud.gapzan.core.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.core.ui.R

/**
 * Caption field plus suggested hashtag chips. A chip shows as selected when its tag is among
 * [hashtags] (compared without case, as hashtags are stored lowercased); a tap hands the tag to
 * [onToggleHashtag].
 */
@Composable
fun GapZanComposerCaptionSection(
    caption: String,
    onCaptionChange: (String) -> Unit,
    hashtags: List<String>,
    suggestedTags: List<String>,
    onToggleHashtag: (String) -> Unit,
    captionPlaceholder: String = stringResource(R.string.composer_caption_hint),
    hashtagHint: String = stringResource(R.string.composer_hashtag_hint),
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Starts three lines tall and grows with the text, since no maxLines is set.
        OutlinedTextField(
            value = caption,
            onValueChange = onCaptionChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.composer_caption)) },
            placeholder = { Text(captionPlaceholder) },
            minLines = 3,
        )
        Text(
            text = stringResource(R.string.composer_hashtags),
            modifier = Modifier.padding(top = 16.dp),
            style = MaterialTheme.typography.titleSmall,
        )
        Text(
            text = hashtagHint,
            modifier = Modifier.padding(top = 2.dp, bottom = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // FlowRow wraps chips onto further lines instead of scrolling, with 8dp between chips on a
        // line.
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The leading '#' is added only for display; the callback gets the tag without it. For
            // example, the suggestion "travel" with hashtags ["Travel"] shows "#travel" as
            // selected.
            suggestedTags.forEach { tag ->
                FilterChip(
                    selected = hashtags.any { it.equals(tag, ignoreCase = true) },
                    onClick = { onToggleHashtag(tag) },
                    label = { Text("#$tag") },
                )
            }
        }
    }
}
