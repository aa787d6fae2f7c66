/*
 * Renders a lazy list item holding a full-size text button that asks the view model to load more
 * when tapped.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedViewModel

internal class LoadMoreButton(
    private val viewModel: FeedViewModel,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // The click action is remembered with the view model as its key, so recompositions reuse
        // one instance and a new one is built only when the view model changes.
        TextButton(
            onClick = remember(viewModel) { LoadMoreAction(viewModel) },
            modifier = Modifier.fillMaxSize()
        ) { Text("Load more") }
    }
}
