/*
 * Wraps the Material3 TopAppBar with a fixed back arrow. The caller supplies only the title text
 * and the onBack action, and nothing is remembered here, so a new title shows on the next
 * recomposition.
 */
package tj.stud.gapzan.core.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

/** Screen title with a back arrow; long titles end in an ellipsis on one line. */
@Composable
fun GapZanTopBar(
    title: String,
    onBack: () -> Unit,
) {
    TopAppBar(
        title = { Text(title, maxLines = 1, overflow = TextOverflow.Ellipsis) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }
        },
    )
}
