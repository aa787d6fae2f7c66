/*
 * Shows an alert for a search section that cannot be opened yet, titled with a fixed heading and
 * naming the section above a fixed message. Hiding it is up to the caller.
 */
package tj.stud.gapzan.feature.search.presentation.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.feature.search.R

/**
 * Tells that [section] is not open yet; any dismissal calls [onDismiss].
 */
@Composable
internal fun SearchComingSoonDialog(
    section: String,
    onDismiss: () -> Unit,
) {
    // Tapping outside, pressing back and pressing OK all just call onDismiss; the dialog goes away
    // only when the caller stops composing it.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.search_coming_soon_title)) },
        text = {
            Column {
                // The section name is shown as given, in a title style above the message.
                Text(section, style = MaterialTheme.typography.titleMedium)
                Text(
                    stringResource(R.string.search_coming_soon_message),
                    modifier = Modifier.padding(top = 8.dp),
                )
            }
        },
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text(stringResource(R.string.search_coming_soon_ok))
            }
        },
    )
}
