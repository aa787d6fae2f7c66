/*
 * Lays out the actions a visitor has on someone else's profile. A full-width follow toggle sits
 * above a row with a message button and two call icon buttons. Nothing is remembered here: the
 * toggle's label is picked from isFollowing, and the loading flag goes straight to the shared
 * primary button. The caller therefore decides what a tap does and when the label changes.
 */
package tj.stud.gapzan.feature.userprofile.presentation.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Call
import androidx.compose.material.icons.outlined.Videocam
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tj.stud.gapzan.core.ui.components.GapZanPrimaryButton
import tj.stud.gapzan.core.ui.components.GapZanSecondaryButton
import tj.stud.gapzan.feature.userprofile.R

/**
 * Follow or unfollow, then message, audio call and video call. While isLoading the follow button
 * shows progress and ignores taps.
 */
@Composable
fun ProfilePublicActions(
    isFollowing: Boolean,
    isLoading: Boolean,
    onToggleFollow: () -> Unit,
    onMessage: () -> Unit,
    onAudioCall: () -> Unit,
    onVideoCall: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // One callback serves both follow and unfollow; only the text depends on isFollowing, so
        // the caller must check the current state itself.
        GapZanPrimaryButton(
            text = stringResource(if (isFollowing) R.string.profile_unfollow else R.string.profile_follow),
            onClick = onToggleFollow,
            modifier = Modifier.fillMaxWidth(),
            isLoading = isLoading,
        )
        // The message button takes all the width left after the two fixed-size call buttons and
        // the 8dp gaps.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            GapZanSecondaryButton(
                text = stringResource(R.string.profile_message),
                onClick = onMessage,
                modifier = Modifier.weight(1f),
            )
            FilledTonalIconButton(onClick = onAudioCall) {
                Icon(Icons.Outlined.Call, contentDescription = stringResource(R.string.profile_audio_call))
            }
            FilledTonalIconButton(onClick = onVideoCall) {
                Icon(Icons.Outlined.Videocam, contentDescription = stringResource(R.string.profile_video_call))
            }
        }
    }
}
