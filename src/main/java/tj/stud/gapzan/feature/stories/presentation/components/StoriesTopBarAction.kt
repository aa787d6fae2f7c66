/*
 * Renders a top-bar icon button that opens a modal bottom sheet holding the stories ring row. A
 * dot badge appears when another user has unseen stories. The button and the sheet read one view
 * model instance, so the badge and the row show the same rings. Tapping the button sets a local
 * flag that shows the sheet. Dismissing the sheet, or picking create or open in the row, clears
 * that flag, and the two row choices then pass control to the caller's callbacks.
 */
package tj.stud.gapzan.feature.stories.presentation.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.feature.stories.R
import tj.stud.gapzan.feature.stories.presentation.viewmodel.StoriesRingViewModel

@Composable
fun StoriesTopBarAction(
    onCreateStory: () -> Unit,
    onOpenStory: (userId: String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: StoriesRingViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    var showSheet by remember { mutableStateOf(false) }
    // skipPartiallyExpanded makes the sheet open straight to full height with no half-height stop.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The current user's ring is excluded, so your own unseen stories never badge the button. For
    // example, rings [me unseen, other seen] give false, [other unseen] gives true, and an empty
    // list gives false.
    val hasUnseen = uiState.rings.any { !it.isCurrentUser && it.hasUnseen }

    // Resolved once in composable scope and reused as the sheet's title.
    val label = stringResource(R.string.stories_top_bar)

    if (showSheet) {
        ModalBottomSheet(
            onDismissRequest = { showSheet = false },
            sheetState = sheetState,
        ) {
            Text(
                text = label,
                style = MaterialTheme.typography.titleMedium,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            )
            // The same view model instance is handed down, so the row shows the rings that drive
            // the badge. Each callback hides the sheet before forwarding, so the sheet is already
            // closed when the caller acts on the choice.
            StoriesRingRow(
                onCreateStory = {
                    showSheet = false
                    onCreateStory()
                },
                onOpenStory = { userId ->
                    showSheet = false
                    onOpenStory(userId)
                },
                viewModel = viewModel,
            )
        }
    }

    // State-aware top-bar button: shows a badge dot when there are unseen stories
    IconButton(onClick = { showSheet = true }, modifier = modifier) {
        // Badge() with no content draws only a dot. Both branches show the same icon, so only the
        // badge differs.
        if (hasUnseen) {
            BadgedBox(
                badge = { Badge() },
            ) {
                StoriesTopBarIcon()
            }
        } else {
            StoriesTopBarIcon()
        }
    }
}

@Composable
internal fun StoriesTopBarIcon() {
    // A 32dp circle with a 2dp gradient border. The 2dp padding keeps the 18dp icon inside the
    // ring.
    Box(
        modifier = Modifier
            .size(32.dp)
            .border(
                width = 2.dp,
                brush = Brush.linearGradient(
                    listOf(Color(0xFFE1306C), Color(0xFFF77737), Color(0xFFFCAF45)),
                ),
                shape = CircleShape,
            )
            .padding(2.dp),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            imageVector = Icons.Outlined.AutoStories,
            contentDescription = null,
            modifier = Modifier.size(18.dp),
            tint = MaterialTheme.colorScheme.primary,
        )
    }
}
