/*
 * Renders a horizontal strip of story circles from the view model's UI state. While nothing has
 * loaded yet, a small spinner takes the strip's place. Otherwise the current user's ring is split
 * out and shown first as a "your story" tile, followed by everyone else's rings. Both kinds of
 * tile go through one private drawing composable that paints a gradient border, a cropped round
 * avatar, an optional add badge and a one-line label. Taps are passed back to the caller through
 * onCreateStory, or through onOpenStory with a user id.
 */
package tj.stud.gapzan.feature.stories.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import tj.stud.gapzan.feature.stories.R
import tj.stud.gapzan.feature.stories.domain.model.StoryUserRing
import tj.stud.gapzan.feature.stories.presentation.viewmodel.StoriesRingViewModel

/**
 * Горизонтальная лента кругов историй. Слева — «ваша история»
 * (создание истории либо просмотр своих), дальше — кольца остальных пользователей.
 */
@Composable
fun StoriesRingRow(
    onCreateStory: () -> Unit,
    onOpenStory: (userId: String) -> Unit,
    modifier: Modifier = Modifier,
    viewModel: StoriesRingViewModel = hiltViewModel()
) {
    // Collected with collectAsStateWithLifecycle, so state updates are gathered only while the
    // lifecycle is at least started.
    val state = viewModel.uiState.collectAsStateWithLifecycle()

    // The spinner shows only when all three hold: still loading, no rings, and no current user id.
    // As soon as a ring or the user id arrives, the row is drawn even if loading continues.
    if (state.value.isLoading && state.value.rings.isEmpty() && state.value.currentUserId == null) {
        Box(
            modifier = modifier.size(88.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(modifier = Modifier.size(24.dp))
        }
        // Returning here skips the LazyRow entirely, so the spinner box is the only thing emitted.
        return
    }

    // If several rings are flagged as the current user, only the first is used. If none is
    // flagged, myRing is null and the first tile falls back to create mode.
    val myRing = state.value.rings.firstOrNull { it.isCurrentUser }
    // Keeps the order of the state's list. Any extra current-user rings beyond the first appear in
    // neither place.
    val otherRings = state.value.rings.filter { !it.isCurrentUser }

    LazyRow(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // This tile is emitted even when myRing is null, so the entry for creating a story is
        // always the first item.
        item(key = "your_story") {
            YourStoryRingItem(
                ring = myRing,
                photoUrl = state.value.currentUserPhotoUrl,
                displayName = state.value.currentUserDisplayName,
                userId = state.value.currentUserId,
                hasActiveStory = myRing != null,
                onCreateStory = onCreateStory,
                onOpenStory = onOpenStory
            )
        }
        // Keys are user ids, and LazyRow rejects duplicate keys, so otherRings must not contain
        // the same userId twice.
        items(otherRings, key = { ring -> ring.userId }) { ring ->
            StoryRingItem(
                ring = ring,
                onClick = { onOpenStory(ring.userId) }
            )
        }
    }
}

@Composable
private fun YourStoryRingItem(
    ring: StoryUserRing?,
    photoUrl: String?,
    displayName: String?,
    userId: String?,
    hasActiveStory: Boolean,
    onCreateStory: () -> Unit,
    onOpenStory: (String) -> Unit
) {
    val label = stringResource(R.string.stories_your_story)
    // Keyed on every value the lambda reads, so a fresh lambda is built whenever one of them
    // changes. For example, userId "u1" with an active story calls onOpenStory("u1"). A null
    // userId, or no active story, calls onCreateStory instead.
    val onClick = remember(userId, hasActiveStory, onOpenStory, onCreateStory) {
        {
            if (userId != null && hasActiveStory) onOpenStory(userId) else onCreateStory()
        }
    }
    // The profile photo wins and the ring's preview media is the fallback. The label is the
    // localized "your story" text rather than the user's name, and hasUnseen turns a null ring
    // into false.
    StoryRingItem(
        photoUrl = photoUrl ?: ring?.previewMediaUrl,
        displayName = displayName,
        label = label,
        hasUnseen = ring?.hasUnseen == true,
        showCreateBadge = true,
        onClick = onClick
    )
}

/**
 * Adapts another user's ring: both the label and the image description use displayName, and no
 * create badge is shown.
 */
@Composable
private fun StoryRingItem(
    ring: StoryUserRing,
    onClick: () -> Unit
) {
    StoryRingItem(
        photoUrl = ring.photoUrl ?: ring.previewMediaUrl,
        displayName = ring.displayName,
        label = ring.displayName,
        hasUnseen = ring.hasUnseen,
        showCreateBadge = false,
        onClick = onClick
    )
}

@Composable
private fun StoryRingItem(
    photoUrl: String?,
    displayName: String?,
    label: String,
    hasUnseen: Boolean,
    showCreateBadge: Boolean,
    onClick: () -> Unit
) {
    // Unseen takes priority over the badge. Unseen rings get the three-colour gradient, the own
    // tile with nothing unseen gets the outline colour at 60% alpha, and all others get the full
    // outline colour. Two identical stops give a solid border.
    val ringBrush = if (hasUnseen) {
        Brush.linearGradient(
            colors = listOf(
                Color(0xFFE1306C),
                Color(0xFFF77737),
                Color(0xFFFCAF45)
            )
        )
    } else if (showCreateBadge) {
        Brush.linearGradient(
            colors = listOf(
                MaterialTheme.colorScheme.outline.copy(alpha = 0.6f),
                MaterialTheme.colorScheme.outline.copy(alpha = 0.6f)
            )
        )
    } else {
        Brush.linearGradient(
            colors = listOf(
                MaterialTheme.colorScheme.outline,
                MaterialTheme.colorScheme.outline
            )
        )
    }

    // The 72 dp width matches the label width, and the click area covers both the avatar and the
    // label.
    Column(
        modifier = Modifier
            .width(72.dp)
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Size trace: 68 dp box, a 3 dp border drawn inside it, then 3 dp of padding, which leaves
        // 62 dp, exactly the image size.
        Box(
            modifier = Modifier.size(68.dp),
            contentAlignment = Alignment.TopStart
        ) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .border(3.dp, ringBrush, CircleShape)
                    .padding(3.dp),
                contentAlignment = Alignment.TopStart
            ) {
                AsyncImage(
                    model = photoUrl,
                    contentDescription = displayName,
                    modifier = Modifier
                        .size(62.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.surfaceVariant),
                    contentScale = ContentScale.Crop
                )
            }
            if (showCreateBadge) {
                // Placed at the bottom end of the 68 dp box, so the 22 dp badge overlaps the ring.
                // Its 2 dp surface-coloured border separates it from the avatar.
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomEnd)
                        .size(22.dp)
                        .clip(CircleShape)
                        .background(MaterialTheme.colorScheme.primary)
                        .border(2.dp, MaterialTheme.colorScheme.surface, CircleShape),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        imageVector = Icons.Default.Add,
                        contentDescription = stringResource(R.string.stories_add),
                        modifier = Modifier.size(14.dp),
                        tint = MaterialTheme.colorScheme.onPrimary
                    )
                }
            }
        }
        // Long names are cut to one line with an ellipsis inside the 72 dp column.
        Text(
            text = label,
            style = MaterialTheme.typography.labelSmall,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.width(72.dp)
        )
    }
}
