package tj.stud.gapzan.feature.stories.presentation.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Gathers the two slots of the stories top bar action: the badge and the icon.
 */
object ComposableSingletonsStoriesTopBarActionKt {
    // Badge slot of the stories top bar action.
    /**
     * A Badge with no content, only a fixed container colour, shows as a small dot.
     */
    internal val badge: @Composable BoxScope.() -> Unit = {
        Badge(containerColor = Color(0xFFE1306C))
    }

    // Icon slot of the stories top bar action.
    /**
     * As a val in an object, this lambda is created once and reused.
     */
    internal val icon: @Composable BoxScope.() -> Unit = {
        StoriesTopBarIcon()
    }
}
