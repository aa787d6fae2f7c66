/*
 * Builds the story composer screen as a view over CreateStoryViewModel. The ViewModel's UI state
 * drives the media preview, caption, hashtags, status line and publish button. Every user action
 * is handed back to the ViewModel: picked media URIs, caption edits, hashtag taps and publish.
 * One-off ViewModel events then either navigate away through onPublished or clear the selected
 * media.
 */
package tj.stud.gapzan.feature.stories.presentation.screen

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import tj.stud.gapzan.core.ui.components.GapZanComposerCaptionSection
import tj.stud.gapzan.core.ui.components.GapZanComposerScaffold
import tj.stud.gapzan.core.ui.components.GapZanMediaPreviewCard
import tj.stud.gapzan.feature.stories.R
import tj.stud.gapzan.feature.stories.domain.model.StoryMediaType
import tj.stud.gapzan.feature.stories.presentation.viewmodel.CreateStoryEvent
import tj.stud.gapzan.feature.stories.presentation.viewmodel.CreateStoryViewModel

@Composable
fun CreateStoryScreen(
    onPublished: () -> Unit,
    onBack: () -> Unit,
    viewModel: CreateStoryViewModel = hiltViewModel()
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state triggers a
    // recomposition that re-reads every field used below.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // GetContent delivers null when the user cancels the picker, and the let skips the ViewModel
    // call in that case, so cancelling keeps whatever media was already chosen.
    val imagePicker = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> uri?.let(viewModel::onImagePicked) }
    val videoPicker = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> uri?.let(viewModel::onVideoPicked) }

    // Keyed on Unit, so the collector starts once when the screen enters composition and is not
    // restarted on recomposition. Only the Published event leaves the screen; a story held for
    // review stays here with the moderation message shown and its media cleared, so it is not
    // published twice.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is CreateStoryEvent.Published -> onPublished()
                is CreateStoryEvent.ModerationPending -> viewModel.onRemoveMedia()
            }
        }
    }

    // Publishing is enabled only once a media URI is set, so a caption alone cannot be published.
    GapZanComposerScaffold(
        title = stringResource(R.string.stories_create),
        onBack = onBack,
        onPublish = viewModel::publish,
        isPublishEnabled = uiState.mediaUri != null,
        isPublishing = uiState.isLoading,
        errorMessage = uiState.errorMessage,
        metadata = {
            uiState.statusMessage?.let {
                // The status text and its spacer render only while statusMessage is non-null, so
                // no gap is left when there is no message.
                Text(it, color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(12.dp))
            }
        }
    ) {
        // isVideo is true only for StoryMediaType.VIDEO; any other type is previewed as an image.
        GapZanMediaPreviewCard(
            mediaUri = uiState.mediaUri,
            isVideo = uiState.mediaType == StoryMediaType.VIDEO,
            onPickMedia = { imagePicker.launch("image/*") },
            onRemoveMedia = viewModel::onRemoveMedia,
            addMediaText = stringResource(R.string.stories_pick_image),
            pickVideoLabel = stringResource(R.string.stories_pick_video),
            onPickVideo = { videoPicker.launch("video/*") }
        )
        Spacer(Modifier.height(14.dp))
        // The selected hashtags come from uiState, while the suggestions are read straight from
        // the ViewModel.
        GapZanComposerCaptionSection(
            caption = uiState.caption,
            onCaptionChange = viewModel::onCaptionChange,
            hashtags = uiState.hashtags,
            suggestedTags = viewModel.suggestedHashtags,
            onToggleHashtag = viewModel::appendHashtag,
            captionPlaceholder = stringResource(R.string.stories_caption_label),
            hashtagHint = stringResource(R.string.stories_caption_hashtag_hint)
        )
    }
}
