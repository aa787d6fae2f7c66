package tj.stud.gapzan.feature.stories.presentation.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Badge slot of the stories top bar action.
internal object ComposableSingletonsStoriesTopBarActionKt1 {
    /**
     * A Badge with no content, only a fixed container colour, shows as a small dot.
     */
    val content: @Composable BoxScope.() -> Unit = {
        Badge(containerColor = Color(0xFFE1306C))
    }
}
