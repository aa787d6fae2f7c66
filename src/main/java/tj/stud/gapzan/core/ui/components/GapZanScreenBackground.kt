/*
 * Paints the whole screen in the theme background colour and draws content inside a Box on top of
 * it. Children therefore stack from the top-start corner unless they align themselves.
 */
package tj.stud.gapzan.core.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** Fills the screen with the theme's background behind [content]. */
@Composable
fun GapZanScreenBackground(content: @Composable () -> Unit) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background),
    ) {
        content()
    }
}
