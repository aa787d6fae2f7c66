package tj.stud.gapzan.feature.messenger.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.luminance

/**
 * The chat wallpaper: the base colour with the doodle pattern, then [content] on top. A dark
 * theme background picks the dark variants.
 */
@Composable
fun ChatMessagesBackground(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val darkTheme = MaterialTheme.colorScheme.background.luminance() < 0.5f
    Box(modifier = modifier.background(chatBackgroundBaseColor(darkTheme))) {
        ChatDoodlePattern(doodleColor = chatDoodleColor(darkTheme))
        content()
    }
}
