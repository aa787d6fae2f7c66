package tj.stud.gapzan.feature.reels.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack
import tj.stud.gapzan.feature.reels.R

private val LiveRed = Color(0xFFFF1744)

@Composable
fun ReelsLiveBadge(
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // This is resolved here because stringResource cannot be called inside the semantics block.
    val liveCd = stringResource(R.string.reels_live_badge_cd)
    Box(
        modifier = modifier
            .border(1.dp, Color.White.copy(alpha = 0.35f), RoundedCornerShape(4.dp))
            .background(Color.Black.copy(alpha = 0.22f), RoundedCornerShape(4.dp))
            .clickable(onClick = onClick)
            .semantics { contentDescription = liveCd }
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = stringResource(R.string.reels_live_label),
            color = LiveRed,
            fontSize = 11.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 1.2.sp
        )
    }
}

@Composable
fun LiveStreamVideoRenderer(
    videoTrack: VideoTrack?,
    eglContext: EglBase.Context?,
    modifier: Modifier = Modifier,
    mirror: Boolean = false,
    scale: LiveVideoScale = LiveVideoScale.Fill,
    /** null: автоматически включаем для [LiveVideoScale.Fill]. */
    useHardwareScaler: Boolean? = null
) {
    // Without an EGL context the renderer cannot be initialised, so nothing is drawn and no view
    // is created.
    if (eglContext == null) return

    var attachedTrack by remember { mutableStateOf<VideoTrack?>(null) }

    val scalingType = when (scale) {
        LiveVideoScale.Fill -> RendererCommon.ScalingType.SCALE_ASPECT_FILL
        LiveVideoScale.Fit -> RendererCommon.ScalingType.SCALE_ASPECT_FIT
    }
    // An explicit value wins. Null turns the hardware scaler on only for Fill: Fill gives true,
    // Fit gives false.
    val hwScaler = useHardwareScaler ?: (scale == LiveVideoScale.Fill)

    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            SurfaceViewRenderer(ctx).apply {
                // Passing null means no renderer events listener is attached.
                init(eglContext, null)
                setMirror(mirror)
                setEnableHardwareScaler(hwScaler)
                setScalingType(scalingType)
            }
        },
        update = { view ->
            view.setMirror(mirror)
            view.setEnableHardwareScaler(hwScaler)
            view.setScalingType(scalingType)
            if (attachedTrack !== videoTrack) {
                // Failures are swallowed, so a track swap never throws out of the update pass.
                attachedTrack?.let { track ->
                    runCatching { track.removeSink(view) }
                }
                // This is recorded before addSink, so onRelease still tries to detach the track
                // even if addSink failed.
                attachedTrack = videoTrack
                videoTrack?.let { track ->
                    runCatching { track.addSink(view) }
                }
            }
        },
        onRelease = { view ->
            attachedTrack?.let { track ->
                runCatching { track.removeSink(view) }
            }
            attachedTrack = null
            runCatching { view.release() }
        }
    )
}
