/*
 * Renders a screen for editing an existing post from the uiState of EditPostViewModel and forwards
 * user actions to its methods: picking or removing an image, typing, toggling hashtags and saving.
 * While isLoading is true only a centered spinner is drawn. Leaving after a save happens only when
 * the view model emits EditPostEvent.Saved, not directly from the publish button.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.CircularProgressIndicator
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
import tj.stud.gapzan.core.ui.components.GapZanMediaPreviewCard
import tj.stud.gapzan.feature.socialfeed.R
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.EditPostEvent
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.EditPostViewModel

@Composable
fun EditPostScreen(
    onSaved: () -> Unit,
    onBack: () -> Unit,
    viewModel: EditPostViewModel = hiltViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, so state changes apply only to a
    // visible screen.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The content picker returns null when the user cancels, so only a real URI reaches the view
    // model.
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) {
            viewModel.onImagePicked(uri)
        }
    }

    // Keyed on Unit, this collector starts once when the screen enters composition and is
    // cancelled when it leaves.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            if (event is EditPostEvent.Saved) onSaved()
        }
    }

    if (uiState.isLoading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        // Returning early skips the scaffold, so no editing controls exist until loading finishes.
        return
    }

    // Publishing is enabled by non-blank text or an image; content "  " with no preview stays
    // disabled, while an image alone enables it.
    GapZanComposerScaffold(
        title = stringResource(R.string.feed_edit_post),
        onBack = onBack,
        onPublish = viewModel::save,
        isPublishEnabled = uiState.content.isNotBlank() || uiState.previewUri != null,
        isPublishing = uiState.isPublishing,
        errorMessage = uiState.errorMessage
    ) {
        GapZanMediaPreviewCard(
            mediaUri = uiState.previewUri,
            false,
            onPickMedia = { imagePicker.launch("image/*") },
            onRemoveMedia = viewModel::onRemoveImage,
            addMediaText = stringResource(R.string.feed_add_photo)
        )
        Spacer(modifier = Modifier.height(14.dp))
        GapZanComposerCaptionSection(
            caption = uiState.content,
            onCaptionChange = viewModel::onContentChange,
            hashtags = uiState.hashtags,
            suggestedTags = viewModel.suggestedHashtags,
            onToggleHashtag = viewModel::appendHashtag,
            captionPlaceholder = stringResource(R.string.feed_post_hint),
            hashtagHint = stringResource(R.string.feed_caption_hashtag_hint)
        )
    }
}
