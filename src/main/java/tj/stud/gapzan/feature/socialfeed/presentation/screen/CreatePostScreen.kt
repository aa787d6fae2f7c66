/*
 * Builds the new-post form on top of CreatePostViewModel. It renders uiState, passes each edit,
 * pick and publish to the view model, and reacts to the view model's one-off events. State flows
 * one way: the caption field, photo card and hashtag chips show what uiState holds and change only
 * when the view model emits new state. The publish result arrives as an event rather than as
 * state, so the screen leaves through onPublished only when it receives Published.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.screen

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
import tj.stud.gapzan.feature.socialfeed.R
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.CreatePostEvent
import tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.CreatePostViewModel

@Composable
fun CreatePostScreen(
    onPublished: () -> Unit,
    onBack: () -> Unit,
    viewModel: CreatePostViewModel = hiltViewModel()
) {
    // collectAsStateWithLifecycle stops collecting while the screen is below STARTED and picks up
    // the latest state again on return.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // GetContent gives null when the picker is cancelled, and null never reaches the view model.
    val imagePicker = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> uri?.let(viewModel::onImagePicked) }

    // Keyed on Unit, so the collector starts once. Only Published leaves the screen; a post held
    // for review stays here with the moderation message shown, its text and photo cleared so it
    // is not published twice.
    LaunchedEffect(Unit) {
        // collect suspends for as long as the screen is in composition. Leaving the screen cancels
        // the effect, and no more events are received.
        viewModel.events.collect { event ->
            when (event) {
                is CreatePostEvent.Published -> onPublished()
                is CreatePostEvent.ModerationPending -> {
                    // Clearing goes through the same calls the user's own edits use, so the
                    // content and image reset through the view model's normal paths.
                    viewModel.onContentChange("")
                    viewModel.onRemoveImage()
                }
            }
        }
    }

    // Publishing needs non-blank text or a photo, the same rule the view model applies.
    GapZanComposerScaffold(
        title = stringResource(R.string.feed_create_post),
        onBack = onBack,
        onPublish = viewModel::publish,
        isPublishEnabled = uiState.content.isNotBlank() || uiState.imageUri != null,
        isPublishing = uiState.isLoading,
        errorMessage = uiState.errorMessage,
        metadata = {
            uiState.statusMessage?.let {
                // When statusMessage is set, it is drawn in the secondary color with 12dp below
                // it. A null message adds nothing.
                Text(it, color = MaterialTheme.colorScheme.secondary, style = MaterialTheme.typography.bodySmall)
                Spacer(Modifier.height(12.dp))
            }
        }
    ) {
        GapZanMediaPreviewCard(
            mediaUri = uiState.imageUri,
            isVideo = false,
            onPickMedia = { imagePicker.launch("image/*") },
            onRemoveMedia = viewModel::onRemoveImage,
            addMediaText = stringResource(R.string.feed_add_photo)
        )
        Spacer(modifier = Modifier.height(14.dp))
        // suggestedTags is read straight from the view model, not from uiState. A toggled tag is
        // sent to appendHashtag, and hashtags shows the tags that uiState currently holds.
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
