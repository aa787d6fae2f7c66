/*
 * Renders a WebRTC video track in Compose by hosting an Android view inside AndroidView, either a
 * plain SurfaceViewRenderer or a circle-clipped EglTextureVideoHost. Both paths keep the currently
 * attached track in remembered state and route every attach and detach through bindVideoSink. The
 * factory builds the view once, update runs after creation and on later recompositions to reapply
 * mirroring and swap the track, and onRelease detaches the sink before releasing the view.
 */
package tj.stud.gapzan.feature.videocalls.presentation.components

import android.content.Context
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.viewinterop.AndroidView
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

@Composable
fun WebRtcVideoRenderer(
    videoTrack: VideoTrack?,
    eglContext: EglBase.Context,
    modifier: Modifier = Modifier,
    mirror: Boolean = false,
    circular: Boolean = false,
    scalingType: RendererCommon.ScalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT
) {
    // Each branch is a separate call site, so toggling circular leaves one AndroidView with its
    // remembered state and enters the other with fresh state.
    if (circular) {
        CircularEglVideoRenderer(
            videoTrack = videoTrack,
            eglContext = eglContext,
            modifier = modifier,
            mirror = mirror,
            scalingType = scalingType
        )
    } else {
        SurfaceVideoRenderer(
            videoTrack = videoTrack,
            eglContext = eglContext,
            modifier = modifier,
            mirror = mirror,
            scalingType = scalingType
        )
    }
}

@Composable
private fun SurfaceVideoRenderer(
    videoTrack: VideoTrack?,
    eglContext: EglBase.Context,
    modifier: Modifier,
    mirror: Boolean,
    scalingType: RendererCommon.ScalingType
) {
    // Track currently attached to the renderer, so it can be detached on change or release
    val boundTrack = remember { mutableStateOf<VideoTrack?>(null) }

    AndroidView(
        factory = { context ->
            SurfaceViewRenderer(context).apply {
                // The renderer draws with the caller's shared EGL context; passing null registers
                // no renderer event callbacks.
                init(eglContext, null)
                // These values only take effect at creation, which is why update sets mirror and
                // scaling again.
                setMirror(mirror)
                setScalingType(scalingType)
                setEnableHardwareScaler(true)
            }
        },
        modifier = modifier,
        onRelease = { renderer ->
            bindVideoSink(
                sink = renderer as VideoSink,
                currentTrack = boundTrack.value,
                nextTrack = null,
                onBound = { boundTrack.value = it }
            )
            runCatching { renderer.release() }
        },
        update = { renderer ->
            renderer.setMirror(mirror)
            renderer.setScalingType(scalingType)
            bindVideoSink(
                sink = renderer as VideoSink,
                currentTrack = boundTrack.value,
                nextTrack = videoTrack,
                onBound = { boundTrack.value = it }
            )
        }
    )
}

@Composable
private fun CircularEglVideoRenderer(
    videoTrack: VideoTrack?,
    eglContext: EglBase.Context,
    modifier: Modifier,
    mirror: Boolean,
    scalingType: RendererCommon.ScalingType
) {
    // Track currently attached to the host's sink, so it can be detached on change or release
    val boundTrack = remember { mutableStateOf<VideoTrack?>(null) }

    // Frames go to the host's videoSink property, while the surface path casts the renderer itself
    // to VideoSink.
    AndroidView(
        factory = { context ->
            EglTextureVideoHost(
                context = context,
                eglBaseContext = eglContext,
                mirror = mirror
            )
        },
        modifier = modifier.clip(CircleShape),
        onRelease = { host ->
            bindVideoSink(
                sink = host.videoSink,
                currentTrack = boundTrack.value,
                nextTrack = null,
                onBound = { boundTrack.value = it }
            )
            host.release()
        },
        update = { host ->
            host.setMirror(mirror)

            bindVideoSink(
                sink = host.videoSink,
                currentTrack = boundTrack.value,
                nextTrack = videoTrack,
                onBound = { boundTrack.value = it }
            )

            host.refreshOutline()
        }
    )
}

// Moves the sink from the current track to the next one, ignoring errors from either track
private fun bindVideoSink(
    sink: VideoSink,
    currentTrack: VideoTrack?,
    nextTrack: VideoTrack?,
    onBound: (VideoTrack?) -> Unit
) {
    // Identity comparison, so recomposing with the same track instance, or with null both times,
    // leaves the sink attached without a remove and re-add.
    if (currentTrack === nextTrack) return

    runCatching { currentTrack?.removeSink(sink) }
    // The next track is recorded before addSink runs, so the remembered state names it even if
    // adding the sink throws.
    onBound(nextTrack)
    runCatching { nextTrack?.addSink(sink) }
}
