/*
 * Lays out a WebRTC call screen with one full-screen video surface, an optional connecting spinner
 * and a stack of draggable circular picture-in-picture tiles on top. VideoCallPipLayout chooses
 * which track goes on the main surface and which goes in the self tile. It then asks
 * defaultPipPosition for each tile's starting slot and draws the tile with
 * BouncingCircularVideoPip. Each tile keeps its own position and velocity keyed by a string, so a
 * drag or a fling moves only that tile, and a flung tile glides and bounces off the container
 * edges frame by frame until it slows below a threshold. Double-tapping the self tile flips the
 * swap flag held by the layout, which re-derives both the main track and the self track.
 */
package tj.stud.gapzan.feature.videocalls.presentation.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import kotlin.math.hypot
import kotlin.math.roundToInt
import kotlinx.coroutines.isActive
import org.webrtc.EglBase
import org.webrtc.RendererCommon
import org.webrtc.VideoTrack

/**
 * Video is drawn only when eglContext is non-null, but the spinner needs only isConnecting true
 * and connectionFailed false.
 */
@Composable
fun VideoCallPipLayout(
    eglContext: EglBase.Context?,
    localVideoTrack: VideoTrack?,
    primaryRemoteVideoTrack: VideoTrack?,
    pipRemoteVideoTracks: List<VideoTrack> = emptyList(),
    isLocalVideoEnabled: Boolean,
    isConnecting: Boolean,
    connectionFailed: Boolean,
    modifier: Modifier = Modifier,
) {
    // Starts with the local camera in the tile and the remote on the main surface; only the self
    // tile's double tap toggles it.
    var isLocalInPip by remember { mutableStateOf(true) }

    // Cases: remote present and local in tile gives remote on main; remote present and swapped
    // gives local on main; no remote but local video enabled gives local alone on main; no remote
    // and local video off gives nothing on main.
    val mainVideoTrack = when {
        primaryRemoteVideoTrack != null && isLocalInPip -> primaryRemoteVideoTrack
        primaryRemoteVideoTrack != null || isLocalVideoEnabled -> localVideoTrack
        else -> null
    }
    // Mirroring is decided by identity with the local track, so whichever surface shows the local
    // camera renders it flipped.
    val mainVideoMirror = mainVideoTrack == localVideoTrack
    // The self PiP shows whichever of the local/remote pair is not on the main surface.
    val selfPipTrack = if (isLocalInPip) localVideoTrack else primaryRemoteVideoTrack
    val selfPipMirror = isLocalInPip
    // The remote side needs a primary remote track, and the local side needs local video enabled
    // and a primary remote track on the main surface; otherwise no self tile is drawn.
    val showSelfPip = eglContext != null && selfPipTrack != null &&
        if (isLocalInPip) isLocalVideoEnabled && primaryRemoteVideoTrack != null else primaryRemoteVideoTrack != null
    // Extra remote tracks can produce a stack even with no self tile; when a self tile exists it
    // always comes first.
    val showPipStack = showSelfPip || pipRemoteVideoTracks.isNotEmpty()

    BoxWithConstraints(
        modifier = modifier.fillMaxSize(),
    ) {
        val density = LocalDensity.current
        val pipSizePx = with(density) { PipSize.toPx() }
        val pipGapPx = with(density) { PipGap.toPx() }
        val edgePaddingPx = with(density) { PipEdgePadding.toPx() }
        val topPaddingPx = with(density) { PipTopPadding.toPx() }
        // These are the largest top-left offsets at which a whole tile stays inside the container,
        // floored at 0 so a container smaller than a tile gives no negative range to coerceIn.
        val maxX = (constraints.maxWidth - pipSizePx).coerceAtLeast(0f)
        val maxY = (constraints.maxHeight - pipSizePx).coerceAtLeast(0f)
        // Counting the self tile decides whether defaultPipPosition uses its single-tile corner or
        // the two-column grid.
        val pipTileCount = (if (showSelfPip) 1 else 0) + pipRemoteVideoTracks.size

        if (eglContext != null && mainVideoTrack != null) {
            WebRtcVideoRenderer(
                videoTrack = mainVideoTrack,
                eglContext = eglContext,
                mirror = mainVideoMirror,
                modifier = Modifier.fillMaxSize(),
                scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT,
            )
        }

        if (isConnecting && !connectionFailed) {
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .then(
                        if (mainVideoTrack != null) {
                            // The dim layer is added only over video; with no main track the
                            // spinner sits directly on whatever is behind the layout.
                            Modifier.background(Color.Black.copy(alpha = 0.55f))
                        } else {
                            Modifier
                        },
                    ),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator(color = Color.White)
            }
        }

        if (showPipStack && eglContext != null) {
            // Running grid index: the self tile, when present, takes slot 0, and each remote tile
            // takes the next slot in list order.
            var slot = 0
            if (showSelfPip && selfPipTrack != null) {
                val (defaultX, defaultY) = defaultPipPosition(
                    index = slot,
                    tileCount = pipTileCount,
                    maxX = maxX,
                    maxY = maxY,
                    pipSizePx = pipSizePx,
                    pipGapPx = pipGapPx,
                    edgePaddingPx = edgePaddingPx,
                    topPaddingPx = topPaddingPx,
                )
                // The self- prefix keeps this tile's remembered state apart from remote tiles
                // keyed by bare track id; a swap changes the self track and so the key, which
                // resets the tile to its default slot with no motion.
                BouncingCircularVideoPip(
                    pipKey = "self-${selfPipTrack.id()}",
                    videoTrack = selfPipTrack,
                    eglContext = eglContext,
                    mirror = selfPipMirror,
                    defaultX = defaultX,
                    defaultY = defaultY,
                    maxX = maxX,
                    maxY = maxY,
                    onDoubleTap = { isLocalInPip = !isLocalInPip },
                )
                slot++
            }
            // Remote tiles get no double-tap handler and are never mirrored.
            pipRemoteVideoTracks.forEach { pipTrack ->
                val (defaultX, defaultY) = defaultPipPosition(
                    index = slot,
                    tileCount = pipTileCount,
                    maxX = maxX,
                    maxY = maxY,
                    pipSizePx = pipSizePx,
                    pipGapPx = pipGapPx,
                    edgePaddingPx = edgePaddingPx,
                    topPaddingPx = topPaddingPx,
                )
                BouncingCircularVideoPip(
                    pipKey = pipTrack.id(),
                    videoTrack = pipTrack,
                    eglContext = eglContext,
                    mirror = false,
                    defaultX = defaultX,
                    defaultY = defaultY,
                    maxX = maxX,
                    maxY = maxY,
                )
                slot++
            }
        }
    }
}

/**
 * Offsets are pixels from the container's top-left and velocities are pixels per second, shared
 * between the frame loop and the gesture callbacks; setting isDragging or physicsActive is what
 * starts and stops the frame loop.
 */
@Composable
private fun BouncingCircularVideoPip(
    pipKey: String,
    videoTrack: VideoTrack,
    eglContext: EglBase.Context,
    mirror: Boolean,
    defaultX: Float,
    defaultY: Float,
    maxX: Float,
    maxY: Float,
    onDoubleTap: (() -> Unit)? = null,
) {
    // Every piece of state is remembered against pipKey, so a new key discards the old position,
    // velocity and flags.
    var offsetX by remember(pipKey) { mutableFloatStateOf(defaultX) }
    var offsetY by remember(pipKey) { mutableFloatStateOf(defaultY) }
    var velocityX by remember(pipKey) { mutableFloatStateOf(0f) }
    var velocityY by remember(pipKey) { mutableFloatStateOf(0f) }
    var positionInitialized by remember(pipKey) { mutableStateOf(false) }
    var isDragging by remember(pipKey) { mutableStateOf(false) }
    var physicsActive by remember(pipKey) { mutableStateOf(false) }

    // Offsets already start at the defaults, so this effect only marks the tile as placed; later
    // default changes, such as a tile-count change shifting slots, then leave an existing tile
    // where it is.
    LaunchedEffect(pipKey, defaultX, defaultY) {
        if (!positionInitialized) {
            offsetX = defaultX
            offsetY = defaultY
            positionInitialized = true
        }
    }

    // Restarts on every key change, so the clamp below also runs on an idle tile when the bounds
    // shrink; the loop after it runs only while a fling is active and no drag holds the tile.
    LaunchedEffect(pipKey, physicsActive, isDragging, maxX, maxY) {
        offsetX = offsetX.coerceIn(0f, maxX)
        offsetY = offsetY.coerceIn(0f, maxY)
        if (!physicsActive || isDragging) return@LaunchedEffect
        // The first frame only sets the time base, so the first step does not integrate over the
        // wait before the effect started.
        var lastFrame = withFrameNanos { it }
        while (isActive && physicsActive && !isDragging) {
            val frame = withFrameNanos { it }
            // Nanoseconds to seconds, capped at 32 ms: a 100 ms stall advances the tile as if only
            // 32 ms passed, which limits the jump after dropped frames.
            val dt = ((frame - lastFrame) / 1_000_000_000f).coerceIn(0f, 0.032f)
            lastFrame = frame
            if (dt <= 0f) continue

            offsetX += velocityX * dt
            offsetY += velocityY * dt

            // A wall hit pins the tile to the edge and reverses that axis with 3% speed loss; for
            // example, velocityX 1000 at the right edge becomes -970.
            if (offsetX <= 0f) {
                offsetX = 0f
                velocityX = -velocityX * BOUNCE_COEFFICIENT
            } else if (offsetX >= maxX) {
                offsetX = maxX
                velocityX = -velocityX * BOUNCE_COEFFICIENT
            }

            if (offsetY <= 0f) {
                offsetY = 0f
                velocityY = -velocityY * BOUNCE_COEFFICIENT
            } else if (offsetY >= maxY) {
                offsetY = maxY
                velocityY = -velocityY * BOUNCE_COEFFICIENT
            }

            // Friction is scaled by dt: at 16 ms the factor is 1 - 0.12 × 0.016 ≈ 0.998.
            val drag = (1f - AIR_DRAG_PER_SEC * dt).coerceAtLeast(0.92f)
            velocityX *= drag
            velocityY *= drag

            // Below 35 px/s the tile stops; clearing physicsActive restarts the effect, which
            // clamps once and returns.
            if (hypot(velocityX, velocityY) < MIN_PHYSICS_SPEED) {
                velocityX = 0f
                velocityY = 0f
                physicsActive = false
                break
            }
        }
    }

    Box(
        modifier = Modifier
            .offset { IntOffset(offsetX.roundToInt(), offsetY.roundToInt()) }
            .size(PipSize)
            .clip(CircleShape)
            .border(2.dp, Color.White.copy(alpha = 0.85f), CircleShape)
            .background(Color.Black, CircleShape)
            .then(
                if (onDoubleTap != null) {
                    Modifier.pointerInput(pipKey, onDoubleTap) {
                        detectTapGestures(onDoubleTap = { onDoubleTap() })
                    }
                } else {
                    Modifier
                },
            )
            .pointerInput(pipKey, maxX, maxY) {
                // The tracker lives for one pointerInput block, which restarts when the key or
                // bounds change so onDrag always clamps to the current bounds.
                val tracker = VelocityTracker()
                var totalDrag = 0f
                // Starting a drag cancels any running fling loop, so the finger takes over a
                // moving tile. Each move feeds the tracker the clamped offset, so pushing against
                // an edge records little speed along that axis. A cancelled drag zeroes velocity
                // without starting a fling.
                detectDragGestures(
                    onDragStart = {
                        isDragging = true
                        physicsActive = false
                        velocityX = 0f
                        velocityY = 0f
                        tracker.resetTracking()
                        totalDrag = 0f
                    },
                    onDragEnd = {
                        isDragging = false
                        val poundsPerSecond = tracker.calculateVelocity()
                        val throwX = (poundsPerSecond.x * FLING_MULTIPLIER)
                            .coerceIn(-MAX_PHYSICS_SPEED, MAX_PHYSICS_SPEED)
                        val throwY = (poundsPerSecond.y * FLING_MULTIPLIER)
                            .coerceIn(-MAX_PHYSICS_SPEED, MAX_PHYSICS_SPEED)
                        val speed = hypot(throwX, throwY)

                        if (speed >= MIN_PHYSICS_SPEED) {
                            // Tracked speed is scaled by 1.15 and each axis is clamped to ±3200
                            // px/s, so a diagonal throw can exceed 3200: 3000,3000 becomes
                            // 3200,3200, a speed of about 4525. Throws under 35 px/s leave the
                            // tile where it was released.
                            velocityX = throwX
                            velocityY = throwY
                            physicsActive = true
                        }
                    },
                    onDragCancel = {
                        isDragging = false
                        velocityX = 0f
                        velocityY = 0f
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        totalDrag += hypot(dragAmount.x, dragAmount.y)
                        offsetX = (offsetX + dragAmount.x).coerceIn(0f, maxX)
                        offsetY = (offsetY + dragAmount.y).coerceIn(0f, maxY)
                        tracker.addPosition(
                            timeMillis = change.uptimeMillis,
                            position = Offset(offsetX, offsetY),
                        )
                    },
                )
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // Aspect fill inside the circular clip crops the frame instead of letterboxing it.
        WebRtcVideoRenderer(
            videoTrack = videoTrack,
            eglContext = eglContext,
            mirror = mirror,
            circular = true,
            modifier = Modifier.fillMaxSize(),
            scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FILL,
        )
    }
}

/**
 * Example at density 1 in a 400×800 container with three tiles: maxX is 280 and maxY is 680; index
 * 0 gives (264, 72), index 1 gives (16, 72) and index 2 gives (264, 204).
 */
private fun defaultPipPosition(
    index: Int,
    tileCount: Int,
    maxX: Float,
    maxY: Float,
    pipSizePx: Float,
    pipGapPx: Float,
    edgePaddingPx: Float,
    topPaddingPx: Float,
): Pair<Float, Float> {
    // A lone tile sits at the top-right, inset by the edge padding and the top padding.
    if (tileCount == 1) {
        return (maxX - edgePaddingPx).coerceIn(0f, maxX) to topPaddingPx.coerceIn(0f, maxY)
    }
    // Even indices fill the right column and odd indices the left, two tiles per row.
    val col = index % 2
    val row = index / 2
    val startX = if (col == 0) {
        (maxX - edgePaddingPx).coerceIn(0f, maxX)
    } else {
        edgePaddingPx.coerceIn(0f, maxX)
    }
    // Rows step down by tile size plus gap; rows past maxY all clamp to the bottom edge and
    // overlap.
    val startY = (topPaddingPx + row * (pipSizePx + pipGapPx)).coerceIn(0f, maxY)
    return startX to startY
}

/**
 * These dp values are converted to pixels at layout time with the current density.
 */
private val PipSize = 120.dp
private val PipGap = 12.dp
private val PipEdgePadding = 16.dp
private val PipTopPadding = 72.dp

private const val TAP_DRAG_THRESHOLD_PX = 14f
/**
 * Fraction of velocity removed per second of simulated time, applied each frame in proportion to
 * dt.
 */
private const val AIR_DRAG_PER_SEC = 0.12f
/**
 * Share of speed kept after each wall bounce.
 */
private const val BOUNCE_COEFFICIENT = 0.97f
/**
 * In pixels per second; the same value gates starting a fling on release and stopping one
 * mid-flight.
 */
private const val MIN_PHYSICS_SPEED = 35f
/**
 * Per-axis cap in pixels per second on the fling velocity.
 */
private const val MAX_PHYSICS_SPEED = 3200f
private const val FLING_MULTIPLIER = 1.15f
