package tj.stud.gapzan.feature.reels.presentation.components.livefeed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import org.webrtc.EglBase
import org.webrtc.VideoTrack
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequest
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus
import tj.stud.gapzan.feature.reels.presentation.components.LiveStreamVideoRenderer

/**
 * One small picture-in-picture tile per co-host video, stacked in a column. Names and photos are
 * looked up by co-host id; a host also gets a duel button on each tile.
 */
@Composable
fun LiveCoHostPipOverlay(
    coHostVideoTracks: Map<String, VideoTrack>,
    coHostNames: Map<String, String>,
    coHostPhotoUrls: Map<String, String?>,
    eglContext: EglBase.Context?,
    modifier: Modifier = Modifier,
    isHost: Boolean = false,
    onStartDuel: (String) -> Unit = {},
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.End,
    ) {
        coHostVideoTracks.forEach { (coHostId, track) ->
            Box {
                LiveCoHostPipTile(
                    videoTrack = track,
                    eglContext = eglContext,
                    label = coHostNames[coHostId].orEmpty(),
                )
                coHostPhotoUrls[coHostId]?.let { photoUrl ->
                    AsyncImage(
                        model = photoUrl,
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.TopStart)
                            .padding(4.dp)
                            .size(24.dp)
                            .clip(CircleShape),
                        contentScale = ContentScale.Crop,
                    )
                }
                if (isHost) {
                    Surface(
                        onClick = { onStartDuel(coHostId) },
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(4.dp),
                        shape = CircleShape,
                        color = Color(0xFFFF2D87),
                    ) {
                        Text("⚔", modifier = Modifier.padding(6.dp), color = Color.White, fontSize = 12.sp)
                    }
                }
            }
        }
    }
}

/** A rounded tile with one video and its label at the bottom. */
@Composable
fun LiveCoHostPipTile(
    videoTrack: VideoTrack?,
    eglContext: EglBase.Context?,
    label: String,
    modifier: Modifier = Modifier,
) {
    Box(
        modifier = modifier
            .size(width = 96.dp, height = 144.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color.DarkGray)
            .border(1.dp, Color.White.copy(alpha = 0.5f), RoundedCornerShape(12.dp)),
    ) {
        LiveStreamVideoRenderer(
            videoTrack = videoTrack,
            eglContext = eglContext,
            modifier = Modifier.fillMaxSize(),
        )
        if (label.isNotBlank()) {
            Text(
                text = label,
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .background(Color.Black.copy(alpha = 0.45f))
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                color = Color.White,
                fontSize = 11.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/**
 * The host's pending co-host requests as a column of avatars: a tap on an avatar approves that
 * request, the count below opens the full requests panel. Nothing shows without a pending request.
 */
@Composable
fun LivePendingCoHostAvatars(
    requests: List<CoHostRequest>,
    onOpenPanel: () -> Unit,
    onApprove: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val pending = requests.filter { it.status == CoHostRequestStatus.PENDING }
    if (pending.isEmpty()) return
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        pending.take(3).forEach { request ->
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(Color.DarkGray)
                    .border(2.dp, Color(0xFF4ADE80), CircleShape)
                    .clickable { onApprove(request.requesterId) },
                contentAlignment = Alignment.Center,
            ) {
                if (request.requesterPhotoUrl.isNullOrBlank()) {
                    Text(
                        text = request.requesterName.take(1).uppercase(),
                        color = Color.White,
                        fontWeight = FontWeight.Bold,
                    )
                } else {
                    AsyncImage(
                        model = request.requesterPhotoUrl,
                        contentDescription = request.requesterName,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Crop,
                    )
                }
            }
        }
        Surface(onClick = onOpenPanel, shape = RoundedCornerShape(10.dp), color = Color(0xFFFF1744)) {
            Text(
                text = pending.size.toString(),
                modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                color = Color.White,
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
