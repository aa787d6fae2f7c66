/*
 * Draws a compact bar for an ongoing video call: a 48 dp circle with the remote video or a camera
 * icon, the peer's name and the elapsed time, and a red end button. The whole row is clickable and
 * reopens the call through onClick, while the end button handles its own taps and calls onEnd.
 * Nothing is remembered here: the name, duration, track and EGL context all come from the caller,
 * so the banner simply redraws whenever any of them changes.
 */
package tj.stud.gapzan.feature.videocalls.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CallEnd
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.webrtc.EglBase
import org.webrtc.VideoTrack
import tj.stud.gapzan.feature.videocalls.R

/**
 * The banner of a minimized video call: the remote video in a small circle, the peer's name and
 * the call duration. A tap on the banner reopens the call; the red button ends it.
 */
@Composable
fun MinimizedVideoCallBanner(
    peerName: String,
    duration: Int,
    remoteVideoTrack: VideoTrack?,
    eglContext: EglBase.Context?,
    onClick: () -> Unit,
    onEnd: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Modifier order matters: background and clickable come before padding, so both the rounded
    // backdrop and the touch area take in the padding.
    Row(
        modifier = modifier
            .background(Color(0xE61E293B), RoundedCornerShape(20.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The grey circle stays as a backdrop in both cases, so the spot keeps its size and shape
        // while video is missing.
        Box(
            modifier = Modifier
                .size(48.dp)
                .background(Color(0xFF475569), CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // Without a remote track or an EGL context there is nothing to render, so an icon
            // stands in for the video.
            if (remoteVideoTrack != null && eglContext != null) {
                // The renderer gets the same 48 dp as its box and the circular option, to match
                // the round backdrop behind it.
                WebRtcVideoRenderer(
                    videoTrack = remoteVideoTrack,
                    eglContext = eglContext,
                    circular = true,
                    modifier = Modifier.size(48.dp),
                )
            } else {
                // The icon has no content description, so screen readers skip it as decoration;
                // the name next to it carries the meaning.
                Icon(imageVector = Icons.Filled.Videocam, contentDescription = null, tint = Color.White)
            }
        }
        Spacer(Modifier.width(12.dp))
        // weight(1f) gives the text column whatever room is left between the circle and the
        // button, so a long name is cut with an ellipsis instead of pushing the end button out of
        // the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = peerName,
                color = Color.White,
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // duration is in seconds and there is no hour field: 125 shows as 02:05, while 3725
            // shows as 62:05.
            Text(
                text = "%02d:%02d".format(duration / 60, duration % 60),
                color = Color.White.copy(alpha = 0.85f),
                style = MaterialTheme.typography.bodySmall,
            )
        }
        // The button sits inside the clickable row but takes its own click, so tapping it ends the
        // call without also reopening it.
        FloatingActionButton(
            onClick = onEnd,
            shape = CircleShape,
            containerColor = Color(0xFFEF4444),
            modifier = Modifier.size(40.dp),
        ) {
            Icon(
                imageVector = Icons.Filled.CallEnd,
                contentDescription = stringResource(R.string.videocalls_end),
                tint = Color.White,
            )
        }
    }
}
