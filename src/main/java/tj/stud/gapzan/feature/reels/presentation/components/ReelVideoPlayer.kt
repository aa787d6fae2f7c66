/*
 * Plays one looping video URL inside a tappable Compose box, using an ExoPlayer that is rebuilt
 * whenever the URL changes and released when it is left behind. The caller drives playback with
 * isActive, isScrubbing and a one-shot pendingSeekMs. Separate effects handle each input and share
 * the isPlaying and resumeAfterScrub state, so a pause for scrubbing can be undone afterwards.
 * Progress goes back through onPlaybackProgress from a 200 ms polling loop and after each seek. A
 * helper turns a millisecond count into seconds, or minutes with padded seconds.
 */
package tj.stud.gapzan.feature.reels.presentation.components

import androidx.annotation.OptIn
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import kotlinx.coroutines.delay

@OptIn(UnstableApi::class)
@Composable
fun ReelVideoPlayer(
    videoUrl: String,
    isActive: Boolean,
    modifier: Modifier = Modifier,
    isScrubbing: Boolean = false,
    pendingSeekMs: Long? = null,
    onPendingSeekConsumed: () -> Unit = {},
    onPlaybackProgress: (positionMs: Long, durationMs: Long) -> Unit = { _, _ -> },
) {
    val context = LocalContext.current

    // Keyed on videoUrl, so each new URL gets a freshly prepared player. Playback waits until the
    // active effect starts it.
    val player = remember(videoUrl) {
        ExoPlayer.Builder(context)
            .build()
            .apply {
                setMediaItem(MediaItem.fromUri(videoUrl))
                repeatMode = Player.REPEAT_MODE_ONE
                playWhenReady = false
                prepare()
            }
    }

    // This is the state this composable last requested, not a reading from the player. Taps and
    // scrubbing toggle against it.
    var isPlaying by remember(videoUrl) {
        mutableStateOf(false)
    }

    // Whether playback should continue once scrubbing ends.
    var resumeAfterScrub by remember(videoUrl) {
        mutableStateOf(false)
    }

    // Player is also a key, so a URL change while active starts the new player from zero. Going
    // inactive rewinds and reports 0,0 so the caller's progress resets.
    LaunchedEffect(isActive, player) {
        if (isActive) {
            player.seekTo(0L)
            player.playWhenReady = true
            player.play()
            isPlaying = true
            resumeAfterScrub = false
        } else {
            player.pause()
            player.playWhenReady = false
            player.seekTo(0L)
            isPlaying = false
            resumeAfterScrub = false
            onPlaybackProgress(0L, 0L)
        }
    }

    // Only isScrubbing restarts this effect; isActive is just read when it runs. The video resumes
    // after scrubbing only if it was playing when scrubbing began.
    LaunchedEffect(isScrubbing) {
        if (!isActive) return@LaunchedEffect

        if (isScrubbing) {
            resumeAfterScrub = isPlaying
            player.pause()
            isPlaying = false
        } else if (resumeAfterScrub) {
            player.play()
            isPlaying = true
            resumeAfterScrub = false
        }
    }

    // Example: with a 15000 ms duration, a target of 20000 seeks to 15000. With an unknown
    // duration the upper bound is the target itself, so only negatives are clamped (-500 becomes
    // 0) and the duration is reported as 0. The same value won't rerun this effect unless the
    // caller clears it in onPendingSeekConsumed.
    LaunchedEffect(pendingSeekMs) {
        val targetMs = pendingSeekMs ?: return@LaunchedEffect
        if (!isActive) return@LaunchedEffect

        val duration = player.duration
        val maxSeek = if (duration == C.TIME_UNSET) {
            targetMs.coerceAtLeast(0L)
        } else {
            duration.coerceAtLeast(0L)
        }
        val seekTo = targetMs.coerceIn(0L, maxSeek)
        player.seekTo(seekTo)
        onPlaybackProgress(
            seekTo,
            if (duration == C.TIME_UNSET) 0L else duration.coerceAtLeast(0L),
        )
        onPendingSeekConsumed()
    }

    // Reports playback progress every 200 ms while the reel is active and not being scrubbed.
    LaunchedEffect(isActive, isPlaying, isScrubbing, videoUrl) {
        // Any key change cancels this loop. Toggling play restarts it, which gives an immediate
        // report. Unset or negative values are reported as 0.
        if (!isActive || isScrubbing) return@LaunchedEffect

        while (true) {
            val duration = player.duration
            val safeDuration = if (duration == C.TIME_UNSET) 0L else duration.coerceAtLeast(0L)
            val safePosition = player.currentPosition.coerceAtLeast(0L)
            onPlaybackProgress(safePosition, safeDuration)
            delay(200L)
        }
    }

    // The player is captured per videoUrl, so the previous URL's player is the one released.
    DisposableEffect(videoUrl) {
        onDispose {
            player.release()
        }
    }

    Box(
        modifier = modifier
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) {
                // Taps are ignored while inactive or scrubbing, so they can't interfere with the
                // scrub pause and resume.
                if (isActive && !isScrubbing) {
                    if (isPlaying) {
                        player.pause()
                        isPlaying = false
                    } else {
                        player.play()
                        isPlaying = true
                    }
                }
            },
        contentAlignment = Alignment.TopStart,
    ) {
        // Built-in controls and the buffering spinner are hidden, and zoom mode crops the video to
        // fill the box.
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                PlayerView(ctx).apply {
                    useController = false
                    controllerAutoShow = false
                    setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
                    resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                    setShowNextButton(false)
                    setShowPreviousButton(false)
                    hideController()
                }
            },
            update = { playerView ->
                playerView.useController = false
                playerView.controllerAutoShow = false
                playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
                playerView.hideController()

                if (isActive) {
                    // Only the active reel holds the player. The check avoids reassigning the same
                    // player on each recomposition.
                    if (playerView.player != player) {
                        playerView.player = player
                    }
                } else {
                    playerView.player = null
                }
            },
        )
    }
}

/**
 * Truncates to whole seconds. For example, 65999 gives "1:05", 9500 gives "9", and negative input
 * gives "0".
 */
internal fun formatReelRemainingTime(ms: Long): String {
    val totalSeconds = (ms / 1000L).coerceAtLeast(0L)
    val minutes = totalSeconds / 60L
    val seconds = totalSeconds % 60L

    return if (minutes > 0L) {
        "$minutes:${seconds.toString().padStart(2, '0')}"
    } else {
        "$seconds"
    }
}
