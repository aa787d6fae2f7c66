package tj.stud.gapzan.feature.stories.presentation.components

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

/**
 * Gathers the two slots: lambda_1 is the badge and lambda_2 is the icon.
 */
object ComposableSingletonsStoriesTopBarActionKt {
    internal val lambda_1: @Composable BoxScope.() -> Unit =
        ComposableSingletonsStoriesTopBarActionKt1.content

    internal val lambda_2: @Composable BoxScope.() -> Unit =
        ComposableSingletonsStoriesTopBarActionKt2.content
}
