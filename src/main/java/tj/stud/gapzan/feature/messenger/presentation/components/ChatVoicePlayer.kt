/*
 * Gives a chat screen one ExoPlayer for voice messages, along with Compose state for which message
 * is playing and how far along it is. A toggle call sets the playing id, and that change restarts
 * the polling effect. Player listeners and pause paths set the id back to null. The player lasts
 * as long as this composable stays in composition.
 */
package tj.stud.gapzan.feature.messenger.presentation.components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import tj.stud.gapzan.feature.messenger.domain.model.Message

@Composable
internal fun rememberChatVoicePlayer(): ChatVoicePlayerHandle {
    val context = LocalContext.current
    // The player is built once and kept across recompositions; it is released only in the
    // DisposableEffect below.
    val voicePlayer = remember { ExoPlayer.Builder(context).build() }
    var playingVoiceMessageId by remember { mutableStateOf<String?>(null) }
    var voicePlaybackProgress by remember { mutableFloatStateOf(0f) }

    // The key is the player, which never changes, so this effect runs once and disposes only when
    // the composable leaves composition.
    DisposableEffect(voicePlayer) {
        val listener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                // When a clip plays to its end, state resets the same way a stop call resets it.
                if (playbackState == Player.STATE_ENDED) {
                    playingVoiceMessageId = null
                    voicePlaybackProgress = 0f
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                // A failed load or playback clears the id too, so the polling loop stops.
                playingVoiceMessageId = null
                voicePlaybackProgress = 0f
            }
        }
        voicePlayer.addListener(listener)
        onDispose {
            voicePlayer.removeListener(listener)
            // A released player can't be used again, so its release is tied to the same lifetime
            // as the remember call.
            voicePlayer.release()
        }
    }

    // Polls the playback position while a voice message is playing.
    LaunchedEffect(playingVoiceMessageId) {
        // The loop reads the state-backed id on each pass, so it ends once the id is null; a new
        // id cancels this coroutine and starts a fresh one.
        while (isActive && playingVoiceMessageId != null) {
            val duration = voicePlayer.duration
            // Duration stays non-positive until media is loaded, which skips the division before
            // then; for example, a position of 1500 in 6000 ms gives 0.25.
            if (duration > 0L && voicePlayer.isPlaying) {
                voicePlaybackProgress = (voicePlayer.currentPosition.toFloat() / duration).coerceIn(0f, 1f)
            }
            delay(80)
        }
        // This zeroes any leftover progress when the effect starts with a null id.
        if (playingVoiceMessageId == null) voicePlaybackProgress = 0f
    }

    // A new handle is built on each recomposition and holds the current id and progress; toggle
    // ignores messages that have no media URL.
    return ChatVoicePlayerHandle(
        playingMessageId = playingVoiceMessageId,
        playbackProgress = voicePlaybackProgress,
        toggle = { message ->
            val url = message.mediaUrl ?: return@ChatVoicePlayerHandle
            if (playingVoiceMessageId == message.id) {
                // After a pause, the id is cleared, so a later tap reloads the item and plays it
                // from the start.
                voicePlayer.pause()
                playingVoiceMessageId = null
                voicePlaybackProgress = 0f
            } else {
                // Replacing the media item drops whatever message was loaded before, so only one
                // message plays at a time.
                voicePlayer.setMediaItem(MediaItem.fromUri(url))
                voicePlayer.prepare()
                voicePlayer.play()
                playingVoiceMessageId = message.id
                voicePlaybackProgress = 0f
            }
        },
        stop = {
            voicePlayer.pause()
            playingVoiceMessageId = null
            voicePlaybackProgress = 0f
        },
    )
}
