/*
 * Shows a WebRTC video track in Compose by hosting a SurfaceViewRenderer through AndroidView. The
 * factory initializes the renderer once with the EGL context. Update reapplies the mirror, scaler
 * and scaling settings and moves the renderer from the old track to the new one. onRelease
 * detaches the renderer and releases the view.
 */
package tj.stud.gapzan.feature.reels.presentation.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoTrack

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
    // Without an EGL context the renderer cannot be initialized, so nothing is composed.
    if (eglContext == null) return

    // Remembers which track currently feeds the view, so a track change can remove the old sink
    // before adding the new one.
    var attachedTrack by remember { mutableStateOf<VideoTrack?>(null) }

    val scalingType = when (scale) {
        LiveVideoScale.Fill -> RendererCommon.ScalingType.SCALE_ASPECT_FILL
        LiveVideoScale.Fit -> RendererCommon.ScalingType.SCALE_ASPECT_FIT
    }
    // An explicit argument wins; otherwise Fill gives true and Fit gives false.
    val hwScaler = useHardwareScaler ?: (scale == LiveVideoScale.Fill)

    AndroidView(
        modifier = modifier,
        factory = { ctx ->
            SurfaceViewRenderer(ctx).apply {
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
                // Detaching first keeps one renderer from receiving frames from two tracks; any
                // failure is swallowed.
                attachedTrack?.let { track ->
                    runCatching { track.removeSink(view) }
                }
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
