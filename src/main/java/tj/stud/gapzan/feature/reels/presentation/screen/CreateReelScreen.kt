/*
 * Lays out the reel composer, in which a user picks a video with the system content picker, edits
 * the caption, hashtags and category, and publishes. Everything shown on screen comes from the
 * view model's state flow, and every user action is passed back to the view model as a method
 * reference. One-off events from the view model are handled in a separate coroutine, which either
 * hands the published reel to the caller or clears the picked video.
 */
package tj.stud.gapzan.feature.reels.presentation.screen

import android.net.Uri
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
import tj.stud.gapzan.feature.reels.R
import tj.stud.gapzan.feature.reels.domain.model.Reel
import tj.stud.gapzan.feature.reels.presentation.components.ReelCategorySelector
import tj.stud.gapzan.feature.reels.presentation.viewmodel.CreateReelEvent
import tj.stud.gapzan.feature.reels.presentation.viewmodel.CreateReelViewModel

/**
 * onPublished receives the reel from a Published event, while onBack goes straight to the
 * scaffold's back action; the default view model comes from Hilt.
 */
@Composable
fun CreateReelScreen(
    onPublished: (Reel) -> Unit,
    onBack: () -> Unit,
    viewModel: CreateReelViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, and each new state triggers
    // recomposition.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // GetContent returns null when the user cancels, so the let skips that case and the current
    // video stays selected.
    val videoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        uri?.let(viewModel::onVideoPicked)
    }

    // Keying on Unit runs a single collector for as long as the screen stays in composition, so
    // recompositions do not restart it.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                is CreateReelEvent.Published -> onPublished(event.reel)
                // The reel waits for a moderator and stays out of the feed; the message stays on
                // this screen through the state, and the video is cleared so it is not sent twice.
                is CreateReelEvent.ModerationPending -> viewModel.onRemoveVideo()
            }
        }
    }

    // The publish action is enabled as soon as a video is chosen, because only videoUri is checked
    // here. An empty caption, no hashtags or the default category do not block publishing.
    GapZanComposerScaffold(
        title = stringResource(R.string.reels_create),
        onBack = onBack,
        onPublish = viewModel::publish,
        isPublishEnabled = state.videoUri != null,
        isPublishing = state.isLoading,
        errorMessage = state.errorMessage,
        metadata = {
            Text(
                text = stringResource(R.string.reels_mission_policy),
                color = MaterialTheme.colorScheme.primary,
                style = androidx.compose.material3.MaterialTheme.typography.bodySmall,
            )
            state.statusMessage?.let {
                // The spacer sits inside the let, so no extra gap appears when there is no status
                // message.
                androidx.compose.foundation.layout.Spacer(Modifier.height(8.dp))
                Text(it, color = MaterialTheme.colorScheme.secondary, style = androidx.compose.material3.MaterialTheme.typography.bodySmall)
            }
            androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))
            ReelCategorySelector(state.category, viewModel::onCategoryChange)
            androidx.compose.foundation.layout.Spacer(Modifier.height(12.dp))
        },
        content = {
            GapZanMediaPreviewCard(
                mediaUri = state.videoUri,
                isVideo = true,
                onPickMedia = { videoPicker.launch("video/*") },
                onRemoveMedia = viewModel::onRemoveVideo,
                addMediaText = stringResource(R.string.reels_pick_video),
            )
            Spacer(Modifier.height(14.dp))
            GapZanComposerCaptionSection(
                caption = state.caption,
                onCaptionChange = viewModel::onCaptionChange,
                hashtags = state.hashtags,
                suggestedTags = viewModel.suggestedHashtags,
                onToggleHashtag = viewModel::appendHashtag,
                captionPlaceholder = stringResource(R.string.reels_caption_hint_educational),
                hashtagHint = stringResource(R.string.reels_caption_hashtag_hint),
            )
        },
    )
}
