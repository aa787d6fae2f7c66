/*
 * Records microphone audio to an AAC .m4a file under the app's files directory and returns
 * finished clips as FileProvider URIs with their duration. The recorder, output file and start
 * time together describe one recording, and both stop and cancel reset all three. Callers start,
 * may poll currentDurationMs while recording, then call stop to keep the clip or cancel to delete
 * it.
 */
package tj.stud.gapzan.feature.messenger.data.local

import android.content.Context
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

class VoiceRecorder(private val context: Context) {
    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null
    private var startedAt: Long = 0L

    val isRecording: Boolean
        get() = recorder != null

    private val voiceDir: File
        get() = File(context.filesDir, "gapzan_media/voice").also { it.mkdirs() }

    fun start(): Boolean {
        return try {
            val file = File(voiceDir, "voice_${System.currentTimeMillis()}.m4a")
            outputFile = file
            // API 31 and newer use the context-taking constructor; older releases only have the
            // deprecated no-argument one.
            recorder = (
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    MediaRecorder(context)
                } else {
                    @Suppress("DEPRECATION")
                    MediaRecorder()
                }
                ).also { recorder = it }.apply {
                // Source, format and encoder must be set in this order before prepare, or
                // MediaRecorder throws.
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(96_000)
                setAudioSamplingRate(44_100)
                setOutputFile(file.absolutePath)
                prepare()
                start()
            }
            // Set only after start succeeds, so a failed start leaves the reported duration at
            // zero.
            startedAt = System.currentTimeMillis()
            true
        } catch (_: Throwable) {
            cancel()
            false
        }
    }

    fun currentDurationMs(): Long = if (startedAt > 0) System.currentTimeMillis() - startedAt else 0L

    fun stop(): Pair<Uri, Long>? {
        // Duration is read before startedAt is reset to zero. Clips under 500 ms, or files missing
        // or under 128 bytes, are deleted and give null.
        val file = outputFile ?: return null
        val duration = currentDurationMs()
        try {
            // stop throws if no audio was captured; swallowing that lets release still run.
            recorder?.stop()
        } catch (_: Throwable) {
        }
        recorder?.release()
        recorder = null
        startedAt = 0L
        outputFile = null
        if (duration < 500L || !file.exists() || file.length() < 128) {
            file.delete()
            return null
        }
        return try {
            val uri = FileProvider.getUriForFile(
                context,
                "${context.packageName}.fileprovider",
                file
            )
            uri to duration
        } catch (_: Throwable) {
            file.delete()
            null
        }
    }

    fun cancel() {
        try {
            recorder?.stop()
        } catch (_: Throwable) {
        }
        recorder?.release()
        recorder = null
        outputFile?.delete()
        outputFile = null
        startedAt = 0L
    }
}
