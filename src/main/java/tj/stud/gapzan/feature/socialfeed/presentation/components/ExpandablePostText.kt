package tj.stud.gapzan.feature.socialfeed.presentation.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

private const val CollapsedMaxLines = 4

/**
 * Post text cut to a few lines. readMoreLabel shows only when the text is cut, and a tap on it
 * opens the full text.
 */
@Composable
fun ExpandablePostText(
    text: String,
    readMoreLabel: String,
) {
    // Keyed on the text, so a card reused for another post starts collapsed again.
    var expanded by rememberSaveable(text) { mutableStateOf(false) }
    var isCut by rememberSaveable(text) { mutableStateOf(false) }
    Column {
        Text(
            text = text,
            style = MaterialTheme.typography.bodyMedium,
            maxLines = if (expanded) Int.MAX_VALUE else CollapsedMaxLines,
            overflow = TextOverflow.Ellipsis,
            onTextLayout = { result -> if (!expanded) isCut = result.hasVisualOverflow },
        )
        if (isCut && !expanded) {
            Text(
                text = readMoreLabel,
                style = MaterialTheme.typography.labelMedium,
                color = MaterialTheme.colorScheme.primary,
                modifier = Modifier.clickable { expanded = true },
            )
        }
    }
}
