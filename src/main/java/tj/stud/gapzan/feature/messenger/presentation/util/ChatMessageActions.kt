/*
 * Builds the copy and share actions for chat messages. copyableTextFor decides what text a message
 * yields, and the copy check, the share check and the clipboard copy all build on it.
 * shareChatMessage sends media messages that have a URL to shareChatMedia and everything else to a
 * plain-text chooser. shareChatMedia resolves the URI on the IO dispatcher, downloading remote
 * files into a cache first, then switches to Main to open the chooser.
 */
package tj.stud.gapzan.feature.messenger.presentation.util

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import java.io.File
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tj.stud.gapzan.feature.messenger.R
import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.model.MessageType

/**
 * Returns null when nothing non-blank is left. Other types join their non-blank parts with
 * newlines, for example caption "hi" and file "a.pdf" give "hi\na.pdf". A media URL is added only
 * if it starts with "http".
 */
fun copyableTextFor(message: Message): String? = when (message.type) {
    MessageType.TEXT -> message.content.takeIf { it.isNotBlank() }
    // Voice messages fall back to the media URL when they have no content.
    MessageType.VOICE -> message.content.takeIf { it.isNotBlank() }
        ?: message.mediaUrl?.takeIf { it.isNotBlank() }
    else -> listOf(
        message.content.takeIf { it.isNotBlank() },
        message.fileName?.takeIf { it.isNotBlank() },
        message.mediaUrl?.takeIf { it.startsWith("http") }
    ).filterNotNull()
        .joinToString("\n")
        .takeIf { it.isNotBlank() }
}

fun canCopyMessage(message: Message): Boolean = copyableTextFor(message) != null

/**
 * A message with media but no copyable text can still be shared.
 */
fun canShareMessage(message: Message): Boolean =
    copyableTextFor(message) != null || !message.mediaUrl.isNullOrBlank()

fun copyMessageToClipboard(context: Context, message: Message): Boolean {
    // Returns false without touching the clipboard or showing a toast.
    val text = copyableTextFor(message) ?: return false
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("gapzan_message", text))
    Toast.makeText(context, context.getString(R.string.messenger_copied), Toast.LENGTH_SHORT).show()
    return true
}

suspend fun shareChatMessage(context: Context, message: Message) {
    val mediaUrl = message.mediaUrl
    // TEXT messages always take the plain-text path, even if they carry a media URL.
    if (!mediaUrl.isNullOrBlank() && message.type != MessageType.TEXT) {
        shareChatMedia(
            context = context,
            mediaUrl = mediaUrl,
            type = message.type,
            fileName = message.fileName,
            mimeType = message.mimeType,
            caption = message.content.takeIf { it.isNotBlank() }
        )
    } else {
        // When there is no copyable text, nothing is shared and no error is raised.
        copyableTextFor(message)?.let { sharePlainText(context, it) }
    }
}

suspend fun shareChatMedia(
    context: Context,
    mediaUrl: String,
    type: MessageType,
    fileName: String? = null,
    mimeType: String? = null,
    caption: String? = null
) {
    withContext(Dispatchers.IO) {
        // An explicit mimeType wins over the default for the message type.
        val mime = mimeType ?: defaultMimeFor(type)
        val parsed = Uri.parse(mediaUrl)
        // Local files and downloaded remote files are shared through a shareable content URI;
        // any other scheme is passed through unchanged.
        val uri: Uri = when (parsed.scheme?.lowercase(Locale.ROOT)) {
            "file" -> shareableUriForCachedFile(
                context,
                File(parsed.path ?: error("Invalid file path"))
            )
            "http", "https" -> {
                // The download uses the message's file name, or a per-type default such as
                // "photo.jpg" when it has none.
                val file = cacheChatDocument(
                    context,
                    mediaUrl,
                    fileName ?: defaultShareFileName(type, mime)
                )
                shareableUriForCachedFile(context, file)
            }
            else -> parsed
        }
        // Switches back to the main thread before starting the chooser activity.
        withContext(Dispatchers.Main) {
            val intent = Intent(Intent.ACTION_SEND).apply {
                this.type = mime
                putExtra(Intent.EXTRA_STREAM, uri)
                caption?.let { putExtra(Intent.EXTRA_TEXT, it) }
                // Lets the receiving app read the content URI without its own permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            // FLAG_ACTIVITY_NEW_TASK lets the chooser start even when the context is not an
            // Activity.
            context.startActivity(
                Intent.createChooser(intent, context.getString(R.string.messenger_share))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}

private fun sharePlainText(context: Context, text: String) {
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, text)
    }
    context.startActivity(
        Intent.createChooser(intent, context.getString(R.string.messenger_share))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    )
}

private fun defaultMimeFor(type: MessageType): String = when (type) {
    MessageType.TEXT -> "text/plain"
    MessageType.IMAGE -> "image/*"
    MessageType.VIDEO -> "video/*"
    MessageType.VOICE -> "audio/mp4"
    // Documents use a wildcard type, so any receiving app is offered.
    MessageType.DOCUMENT -> "*/*"
}

private fun defaultShareFileName(type: MessageType, mimeType: String): String = when (type) {
    MessageType.IMAGE -> "photo.jpg"
    MessageType.VIDEO -> "video.mp4"
    MessageType.VOICE -> "voice.m4a"
    MessageType.DOCUMENT -> "document.bin"
    MessageType.TEXT -> "message.txt"
}
