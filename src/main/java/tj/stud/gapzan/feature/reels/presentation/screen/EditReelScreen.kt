/*
 * Shows the edit form for an existing reel once the view model has loaded it; before that, only a
 * spinner shows. All edits go to EditReelViewModel through method references, and the screen only
 * reads uiState. Saving is started by the scaffold's publish action. Leaving after a save happens
 * only when the view model emits Saved, while onCancel is wired to the back control. Publishing
 * stays disabled while the caption is blank.
 */
package tj.stud.gapzan.feature.reels.presentation.screen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanComposerCaptionSection
import tj.stud.gapzan.core.ui.components.GapZanComposerScaffold
import tj.stud.gapzan.feature.reels.R
import tj.stud.gapzan.feature.reels.presentation.components.ReelCategorySelector
import tj.stud.gapzan.feature.reels.presentation.viewmodel.EditReelEvent
import tj.stud.gapzan.feature.reels.presentation.viewmodel.EditReelViewModel

/**
 * Edits the caption, hashtags and category of one's own reel; the video itself stays as
 * published.
 */
@Composable
fun EditReelScreen(
    onNavigateBack: () -> Unit,
    onCancel: () -> Unit,
    viewModel: EditReelViewModel = hiltViewModel(),
) {
    // Collection follows the lifecycle, so state updates pause while the screen is below started.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so one collector runs while the screen is composed; Saved leaves the screen.
    LaunchedEffect(Unit) {
        // Going back after saving is tied to the Saved event, not to the save call, so the screen
        // stays until the view model reports it.
        viewModel.events.collect { event ->
            when (event) {
                is EditReelEvent.Saved -> onNavigateBack()
            }
        }
    }

    // Until the reel is loaded only a spinner shows, so nothing can be saved over the fetched
    // values.
    if (state.isLoading) {
        // A full-screen centred spinner replaces the whole form.
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        // The early return skips the scaffold entirely, so none of the save or edit callbacks
        // below exist while loading.
        return
    }

    // The scaffold's back goes to onCancel, and its publish button calls save. isSaving drives the
    // button's busy state, and errorMessage is shown by the scaffold.
    GapZanComposerScaffold(
        title = stringResource(R.string.reels_edit),
        onBack = onCancel,
        onPublish = viewModel::save,
        isPublishEnabled = state.caption.isNotBlank(),
        isPublishing = state.isSaving,
        errorMessage = state.errorMessage,
        metadata = {
            ReelCategorySelector(state.category, viewModel::onCategoryChange)
            Spacer(Modifier.height(12.dp))
        },
        content = {
            Text(
                text = stringResource(R.string.reels_edit_video_locked),
                color = MaterialTheme.colorScheme.secondary,
                style = MaterialTheme.typography.bodySmall,
            )
            Spacer(Modifier.height(14.dp))
            GapZanComposerCaptionSection(
                caption = state.caption,
                onCaptionChange = viewModel::onCaptionChange,
                hashtags = state.hashtags,
                suggestedTags = viewModel.suggestedHashtags,
                onToggleHashtag = viewModel::appendHashtag,
                captionPlaceholder = stringResource(R.string.reels_caption_hint),
                hashtagHint = stringResource(R.string.reels_caption_hashtag_hint),
            )
        },
    )
}
