package tj.stud.gapzan.core.data.calls

import android.content.Context
import android.media.AudioManager
import android.media.Ringtone
import android.media.RingtoneManager
import android.media.ToneGenerator
import android.os.Build
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Call sounds from the system: the device ringtone for an incoming call, and generated tones for
 * an outgoing one (a prompt while it connects, then ringback while the callee rings). One sound
 * plays at a time; asking for the sound already playing leaves it running.
 */
class CallFeedbackPlayer @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private var ringtone: Ringtone? = null
    private var toneGenerator: ToneGenerator? = null
    private var playingTone: Int? = null

    fun playIncomingRingtone() {
        if (ringtone?.isPlaying == true) return
        stop()
        val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        ringtone = RingtoneManager.getRingtone(context, uri)?.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) isLooping = true
            play()
        }
    }

    fun playOutgoingConnecting() = playTone(ToneGenerator.TONE_PROP_PROMPT)

    /** Repeats until [stop]. */
    fun playOutgoingRingback() = playTone(ToneGenerator.TONE_SUP_RINGTONE)

    fun stop() {
        ringtone?.stop()
        ringtone = null
        toneGenerator?.run {
            stopTone()
            release()
        }
        toneGenerator = null
        playingTone = null
    }

    private fun playTone(tone: Int) {
        if (playingTone == tone) return
        stop()
        // The audio system may refuse a generator; the call then goes on without a tone.
        toneGenerator = runCatching { ToneGenerator(AudioManager.STREAM_VOICE_CALL, TONE_VOLUME) }
            .getOrNull()
            ?.also { it.startTone(tone) }
        playingTone = tone.takeIf { toneGenerator != null }
    }

    private companion object {
        const val TONE_VOLUME = 80
    }
}
