/*
 * Draws a live duel as two equal halves over a black box, with a countdown and a score bar laid
 * over the top. LiveDuelBattleLayout hands each side its own track, photo, label, score, accent
 * colour, mirroring flag and cheer callback, and the private DuelSide renders them. Both halves
 * share one EGL context. The host side always takes the left and pink, and the challenger side the
 * right and blue. The bar's split is worked out from the two scores in LiveDuelState each time the
 * layout recomposes.
 */
package tj.stud.gapzan.feature.reels.presentation.components.livefeed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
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
import tj.stud.gapzan.feature.reels.domain.duel.LiveDuelState
import tj.stud.gapzan.feature.reels.presentation.components.LiveStreamVideoRenderer
import tj.stud.gapzan.feature.reels.presentation.util.formatLiveDurationMs

/**
 * Host accent, used for the host's score text, cheer button and its segment of the score bar.
 */
private val HostPink = Color(0xFFFF2D87)
/**
 * Challenger accent, used in the same three places as HostPink.
 */
private val ChallengerBlue = Color(0xFF5C9DFF)

/**
 * A duel on a split screen: host on the left, challenger on the right, each with its video (or
 * photo while no video has arrived), name, score and, when a cheer callback is given, a cheer
 * button. A local video is mirrored. The time left and the score bar sit on top.
 */
@Composable
fun LiveDuelBattleLayout(
    duel: LiveDuelState,
    hostVideoTrack: VideoTrack?,
    challengerVideoTrack: VideoTrack?,
    hostLabel: String,
    challengerLabel: String,
    hostPhotoUrl: String?,
    challengerPhotoUrl: String?,
    eglContext: EglBase.Context?,
    modifier: Modifier = Modifier,
    hostIsLocal: Boolean = false,
    challengerIsLocal: Boolean = false,
    onCheerHost: (() -> Unit)? = null,
    onCheerChallenger: (() -> Unit)? = null,
) {
    // Later children of a Box draw on top, so the header Column below sits over both videos.
    Box(modifier = modifier.background(Color.Black)) {
        Row(modifier = Modifier.fillMaxSize()) {
            // Both sides get weight 1f, so each takes exactly half the width whatever their
            // content.
            DuelSide(
                videoTrack = hostVideoTrack,
                photoUrl = hostPhotoUrl,
                label = hostLabel,
                score = duel.hostScore,
                accent = HostPink,
                mirror = hostIsLocal,
                eglContext = eglContext,
                onCheer = onCheerHost,
                modifier = Modifier.weight(1f).fillMaxHeight(),
            )
            // Same wiring as the host side, but fed the challenger's track, score, colour and
            // callback.
            DuelSide(
                videoTrack = challengerVideoTrack,
                photoUrl = challengerPhotoUrl,
                label = challengerLabel,
                score = duel.challengerScore,
                accent = ChallengerBlue,
                mirror = challengerIsLocal,
                eglContext = eglContext,
                onCheer = onCheerChallenger,
                modifier = Modifier.weight(1f).fillMaxHeight(),
            )
        }
        // Status bar padding first, then a further 56dp, so the timer starts below the system bar
        // plus that gap.
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .statusBarsPadding()
                .padding(top = 56.dp, start = 12.dp, end = 12.dp)
                .fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The remaining time comes straight from duel.remainingMs, and the text changes only
            // when a new LiveDuelState arrives.
            Text(
                text = "⚔ ${formatLiveDurationMs(duel.remainingMs)}",
                color = Color.White,
                fontWeight = FontWeight.Bold,
            )
            // Each side's share of the bar follows its share of the total score; an even bar while
            // both are 0.
            val total = duel.hostScore + duel.challengerScore
            // For example, a host score of 30 and a challenger score of 10 give a total of 40 and
            // a hostShare of 0.75. Pink then fills three quarters of the bar.
            val hostShare = if (total > 0) duel.hostScore.toFloat() / total else 0.5f
            Row(
                modifier = Modifier
                    .padding(top = 6.dp)
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(4.dp)),
            ) {
                // Modifier.weight must be greater than zero, so a side with no share gets no Box
                // at all. With host 0 and challenger 5, hostShare is 0 and only the blue segment
                // draws.
                if (hostShare > 0f) {
                    Box(Modifier.weight(hostShare).height(6.dp).background(HostPink))
                }
                // With challenger 0 and host above 0, hostShare is exactly 1f, so the blue Box is
                // skipped rather than given a zero weight.
                if (hostShare < 1f) {
                    Box(Modifier.weight(1f - hostShare).height(6.dp).background(ChallengerBlue))
                }
            }
        }
    }
}

/**
 * Renders one half of the duel. Live video fills the half when a track exists; otherwise a round
 * photo sits in the centre. The name, score and optional cheer button are stacked near the bottom.
 */
@Composable
private fun DuelSide(
    videoTrack: VideoTrack?,
    photoUrl: String?,
    label: String,
    score: Int,
    accent: Color,
    mirror: Boolean,
    eglContext: EglBase.Context?,
    onCheer: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // The dark grey background is what shows around the small photo, or alone when there is
    // neither video nor a loaded photo.
    Box(modifier = modifier.background(Color.DarkGray)) {
        // Video wins over the photo: the photo is shown only while this side's track is null.
        if (videoTrack != null) {
            LiveStreamVideoRenderer(
                videoTrack = videoTrack,
                eglContext = eglContext,
                modifier = Modifier.fillMaxSize(),
                mirror = mirror,
            )
        } else {
            // A 72dp circle cropped from the photo, centred, rather than a full-size image.
            AsyncImage(
                model = photoUrl,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(72.dp)
                    .clip(CircleShape),
                contentScale = ContentScale.Crop,
            )
        }
        // The 200dp bottom padding lifts the name and score block well above the bottom edge of
        // the half.
        Column(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .padding(bottom = 200.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // One line with an ellipsis keeps a long name from wrapping and pushing the score
            // down.
            Text(
                text = label,
                color = Color.White,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // The score is drawn in the side's accent, matching its bar segment.
            Text(text = score.toString(), color = accent, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            // No callback means no button, so a caller can hide cheering by passing null.
            if (onCheer != null) {
                Surface(onClick = onCheer, shape = CircleShape, color = accent) {
                    // The side's label doubles as the icon's content description, so accessibility
                    // reads out whom the cheer goes to.
                    Icon(
                        imageVector = Icons.Filled.Favorite,
                        contentDescription = label,
                        modifier = Modifier.padding(10.dp).size(22.dp),
                        tint = Color.White,
                    )
                }
            }
        }
    }
}
