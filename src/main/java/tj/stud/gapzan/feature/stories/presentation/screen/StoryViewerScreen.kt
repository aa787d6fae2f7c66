/*
 * Shows a user's stories one at a time from StoryViewerViewModel's state, drawing
 * uiState.stories[currentIndex] either as an image through Coil or as a video through ExoPlayer,
 * under a header of progress bars. Taps never change the index here: they go to the view model's
 * onTapPrevious and onTapNext. The view model's Finished event is what closes the screen through
 * onClose. Each video gets its own player, built for its URL and released when the URL changes or
 * the composable leaves.
 */
package tj.stud.gapzan.feature.stories.presentation.screen

import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import coil.compose.AsyncImage
import tj.stud.gapzan.feature.stories.domain.model.Story
import tj.stud.gapzan.feature.stories.domain.model.StoryMediaType
import tj.stud.gapzan.feature.stories.presentation.viewmodel.StoryViewerEvent
import tj.stud.gapzan.feature.stories.presentation.viewmodel.StoryViewerViewModel

/**
 * Full-screen viewer of one user's stories. A tap on the left third goes back, any other tap goes
 * forward; moving past the last story closes the viewer.
 */
@Composable
fun StoryViewerScreen(
    onClose: () -> Unit,
    viewModel: StoryViewerViewModel = hiltViewModel()
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so one collector lives as long as the screen.
    LaunchedEffect(Unit) {
        // Only Finished is acted on. Any other event is received and ignored.
        viewModel.events.collect { event ->
            if (event is StoryViewerEvent.Finished) onClose()
        }
    }

    // getOrNull turns an empty list or an out-of-range index into null instead of throwing. For
    // example, no stories with index 0 gives null, which leads to the error branch below.
    val story = uiState.stories.getOrNull(uiState.currentIndex)
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.Black)
            .pointerInput(Unit) {
                // Offsets and size are both in pixels. On a 1080 px wide screen the boundary is
                // 360, so a tap at x = 200 goes back and a tap at x = 360 or more goes forward.
                detectTapGestures { offset ->
                    if (offset.x < size.width / 3f) viewModel.onTapPrevious() else viewModel.onTapNext()
                }
            }
    ) {
        // isLoading is checked first, so the spinner wins even when a story is already at the
        // current index.
        when {
            uiState.isLoading -> CircularProgressIndicator(
                modifier = Modifier.align(Alignment.Center),
                color = Color.White
            )
            story != null -> when (story.mediaType) {
                StoryMediaType.IMAGE -> AsyncImage(
                    model = story.mediaUrl,
                    contentDescription = story.authorDisplayName,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
                StoryMediaType.VIDEO -> StoryVideo(url = story.mediaUrl)
            }
            else -> uiState.errorMessage?.let {
                // This is reached only when not loading and no story is at the index. If
                // errorMessage is also null, the centre stays empty.
                Text(
                    text = it,
                    color = Color.White,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .padding(24.dp)
                )
            }
        }
        // Drawn after the media, so the header lies over it. It still receives the nullable story
        // and draws its bars even when there is no current story.
        StoryHeader(
            stories = uiState.stories,
            currentIndex = uiState.currentIndex,
            story = story,
            onClose = onClose
        )
    }
}

/**
 * One bar per story, lit up to the current one, then the author and the close button.
 */
@Composable
private fun StoryHeader(
    stories: List<Story>,
    currentIndex: Int,
    story: Story?,
    onClose: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .statusBarsPadding()
            .padding(8.dp)
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // Each bar has weight 1, so all bars share the width equally. With 5 stories and
            // currentIndex 2, bars 0 to 2 are white and bars 3 and 4 are at 35% alpha. An empty
            // list draws no bars.
            stories.forEachIndexed { index, _ ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(2.dp)
                        .background(if (index <= currentIndex) Color.White else Color.White.copy(alpha = 0.35f))
                )
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (story != null) {
                AsyncImage(
                    model = story.authorPhotoUrl,
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentScale = ContentScale.Crop
                )
                // Weight 1 lets the name take the remaining width, pushing the close button to the
                // end. The empty Box below keeps that place when there is no story.
                Text(
                    text = story.authorDisplayName,
                    color = Color.White,
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier.weight(1f)
                )
            } else {
                Box(modifier = Modifier.weight(1f))
            }
            IconButton(onClick = onClose) {
                Icon(Icons.Filled.Close, contentDescription = null, tint = Color.White)
            }
        }
    }
}

/**
 * Plays a video story once, without controls. The player is built per URL and released when the
 * story changes or the viewer closes.
 */
@OptIn(UnstableApi::class)
@Composable
private fun StoryVideo(url: String) {
    val context = LocalContext.current
    // Keyed on url, so each new URL builds, loads and starts a fresh player, while recompositions
    // with the same URL reuse the existing one.
    val player = remember(url) {
        ExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(url))
            playWhenReady = true
            prepare()
        }
    }
    // Keyed on the player, so when remember makes a new one the old one is released. The last
    // player is released when this leaves the composition.
    DisposableEffect(player) {
        onDispose { player.release() }
    }
    // factory makes the PlayerView once, and update attaches the current player on each
    // recomposition, so a new player replaces the old one on the same view.
    AndroidView(
        factory = { PlayerView(it).apply { useController = false } },
        update = { it.player = player },
        modifier = Modifier.fillMaxSize()
    )
}
