/*
 * Renders a lazy list item that shows the feed's error message when one is set, and otherwise the
 * localized empty-feed text, in muted body styling. The state holder is passed in rather than its
 * value, so the current message is read when the item composes.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.feature.socialfeed.R
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.FeedUiState

internal class FeedEmptyStateText(
    private val uiState: State<FeedUiState>,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Reading uiState.value here subscribes this item to the state, so a changed error message
        // recomposes the text; a null message falls back to the string resource.
        Text(
            text = uiState.value.errorMessage ?: stringResource(R.string.feed_empty),
            modifier = Modifier.padding(horizontal = 24.dp, vertical = 32.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}
