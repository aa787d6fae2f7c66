package tj.stud.gapzan.feature.videocalls.presentation.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import dagger.hilt.android.EntryPointAccessors
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.launch
import tj.stud.gapzan.feature.videocalls.di.VideoCallEntryPoint

private val EdgePadding = 8.dp

/**
 * Overlay showing the minimized video call banner while a session is active.
 */
@Composable
fun MinimizedVideoCallOverlayLayer(
    visible: Boolean,
    onExpand: (callId: String) -> Unit,
    topInset: Dp = 0.dp,
    modifier: Modifier = Modifier
) {
    // Returning first means a hidden overlay never looks up the entry point or collects any flow.
    if (!visible) return

    val context = LocalContext.current
    val entryPoint = remember(context) {
        EntryPointAccessors.fromApplication(
            context.applicationContext,
            VideoCallEntryPoint::class.java
        )
    }
    val coordinator = remember { entryPoint.videoCallSessionCoordinator() }
    val engine = remember { entryPoint.webRtcVideoCallEngine() }
    val endCallUseCase = remember { entryPoint.endVideoCallUseCase() }
    val scope = rememberCoroutineScope()

    val session by coordinator.session.collectAsStateWithLifecycle()
    val duration by coordinator.durationSeconds.collectAsStateWithLifecycle()
    val remoteTrack by engine.remoteVideoTrack.collectAsStateWithLifecycle()
    val eglContext = engine.eglContext()

    // The flows are collected before this return so the overlay stays subscribed and recomposes
    // when a session appears. With no session nothing is drawn.
    val current = session ?: return
    // Re-created when the session changes so a click expands the call currently shown.
    val onClick = remember(onExpand, current) { { onExpand(current.callId) } }
    val onEnd: () -> Unit = remember(current, coordinator, scope, endCallUseCase, engine) {
        {
            // The id comes from the session snapshot taken at this composition, not from the
            // coordinator after it ends the session.
            val callIdToEnd = current.callId
            coordinator.beginLocalEnd()
            // The banner leaves composition, cancelling this scope, once the session ends or the
            // app closes. So the session ends only after the end request, and NonCancellable lets
            // the request, endSession() and engine.stop() run regardless. runCatching keeps a
            // failed end request from skipping them, so local media is released either way.
            scope.launch(NonCancellable) {
                runCatching { endCallUseCase(callIdToEnd) }
                coordinator.endSession()
                engine.stop()
            }
        }
    }

    Box(
        modifier
            .fillMaxSize()
            .zIndex(1f)
    ) {
        MinimizedVideoCallBanner(
            peerName = current.peerName,
            duration = duration,
            remoteVideoTrack = remoteTrack,
            eglContext = eglContext,
            onClick = onClick,
            onEnd = onEnd,
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.TopCenter)
                .padding(start = EdgePadding, top = topInset, end = EdgePadding)
        )
    }
}
