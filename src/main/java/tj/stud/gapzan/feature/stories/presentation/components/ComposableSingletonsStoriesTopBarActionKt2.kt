package tj.stud.gapzan.feature.stories.presentation.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

// Icon slot of the stories top bar action.
internal object ComposableSingletonsStoriesTopBarActionKt2 {
    /**
     * As a val in an object, this lambda is created once and reused.
     */
    val content: @Composable BoxScope.() -> Unit = {
        StoriesTopBarIcon()
    }
}
