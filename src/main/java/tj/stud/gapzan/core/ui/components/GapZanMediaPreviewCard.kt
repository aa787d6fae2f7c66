/*
 * Shows the composer's single media slot as a card that switches on mediaUri alone. Null draws the
 * pick buttons; any Uri draws a 220dp preview followed by a row with change and remove actions.
 * The composable holds no state: picking, replacing and clearing happen in the caller through the
 * callbacks, and the card redraws when the caller passes a new mediaUri or isVideo. isVideo
 * matters only once mediaUri is set, where it chooses between a loaded image and a placeholder
 * mark.
 */
package tj.stud.gapzan.core.ui.components

import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddPhotoAlternate
import androidx.compose.material.icons.outlined.PlayCircle
import androidx.compose.material.icons.outlined.VideoLibrary
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import tj.stud.gapzan.core.ui.R

/**
 * Media slot of a composer. Empty, it offers the pick button (and a video pick button when
 * [onPickVideo] is given); filled, it shows the picture, or a video-ready mark, with change and
 * remove actions.
 */
@Composable
fun GapZanMediaPreviewCard(
    mediaUri: Uri?,
    isVideo: Boolean,
    onPickMedia: () -> Unit,
    onRemoveMedia: () -> Unit,
    addMediaText: String = stringResource(R.string.composer_add_media),
    onPickVideo: (() -> Unit)? = null,
    pickVideoLabel: String? = null,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        // isVideo is ignored in this branch; an empty slot always shows the pick buttons.
        if (mediaUri == null) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                OutlinedButton(onClick = onPickMedia, modifier = Modifier.fillMaxWidth()) {
                    Icon(Icons.Outlined.AddPhotoAlternate, contentDescription = null)
                    Spacer(Modifier.width(8.dp))
                    Text(addMediaText)
                }
                // The video button exists only when onPickVideo is given. A null pickVideoLabel
                // leaves that button without text.
                if (onPickVideo != null) {
                    OutlinedButton(onClick = onPickVideo, modifier = Modifier.fillMaxWidth()) {
                        Icon(Icons.Outlined.VideoLibrary, contentDescription = null)
                        Spacer(Modifier.width(8.dp))
                        Text(pickVideoLabel.orEmpty())
                    }
                }
            }
        } else {
            // The fixed height gives images and the video mark the same slot size.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(220.dp),
                contentAlignment = Alignment.Center,
            ) {
                if (isVideo) {
                    // No frame is decoded here; the mark only confirms that a video is attached.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(
                            Icons.Outlined.PlayCircle,
                            contentDescription = null,
                            modifier = Modifier.size(56.dp),
                            tint = MaterialTheme.colorScheme.primary,
                        )
                        Text(
                            text = stringResource(R.string.composer_video_ready),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                } else {
                    // Coil loads the Uri asynchronously. Crop fills the whole box and trims
                    // whatever part of the picture does not fit its aspect ratio.
                    AsyncImage(
                        model = mediaUri,
                        contentDescription = stringResource(R.string.composer_preview),
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.End,
            ) {
                // Change calls onPickMedia even when the current media is a video; onPickVideo is
                // offered only in the empty state.
                TextButton(onClick = onPickMedia) { Text(stringResource(R.string.composer_change_media)) }
                // The error colour marks removal as destructive. The card returns to the empty
                // state once the caller clears mediaUri.
                TextButton(onClick = onRemoveMedia) {
                    Text(stringResource(R.string.composer_remove_media), color = MaterialTheme.colorScheme.error)
                }
            }
        }
    }
}
