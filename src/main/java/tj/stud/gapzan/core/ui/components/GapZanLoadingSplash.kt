/*
 * Fills the screen with the theme background and centres an indeterminate spinner in the primary
 * colour. It takes no parameters and holds no state, so the caller decides when to show it and
 * when to replace it.
 */
package tj.stud.gapzan.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** Shown while the start-up state is still unknown: a centred spinner on the background. */
@Composable
fun GapZanLoadingSplash() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }
}
