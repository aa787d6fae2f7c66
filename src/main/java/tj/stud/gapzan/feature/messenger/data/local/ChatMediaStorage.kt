/*
 * Copies an attachment from a content URI into app-private storage and describes the copy.
 * saveFromUri runs on the IO dispatcher and resolves the MIME type, display name and extension
 * with the same fallback chain as ChatAttachmentMetaResolver. It picks a per-type subfolder under
 * filesDir/gapzan_media/chat, streams the bytes into a new file and returns a SavedChatMedia.
 * Unlike the resolver, a name missing from the provider is never taken from the URI path; a
 * generated name such as image.jpg is used instead.
 */
package tj.stud.gapzan.feature.messenger.data.local

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileOutputStream
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import tj.stud.gapzan.feature.messenger.domain.model.MessageType

@Singleton
class ChatMediaStorage @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * This is rebuilt on every access, and mkdirs makes sure the folder exists before any child
     * path is used.
     */
    private val mediaRoot: File
        get() = File(context.filesDir, "gapzan_media/chat").apply { mkdirs() }

    suspend fun saveFromUri(sourceUri: Uri, type: MessageType): SavedChatMedia = withContext(Dispatchers.IO) {
        val mimeType = context.contentResolver.getType(sourceUri) ?: guessMime(type)
        // For an IMAGE with MIME type image/png and no provider name, this becomes image.png.
        val displayName = resolveDisplayName(sourceUri) ?: defaultFileName(type, mimeType)
        val extension = extensionFrom(displayName, mimeType, type)

        val subDir = when (type) {
            MessageType.IMAGE -> "images"
            MessageType.VIDEO -> "videos"
            MessageType.DOCUMENT -> "documents"
            MessageType.VOICE -> "voice"
            MessageType.TEXT -> "files"
        }

        val targetDir = File(mediaRoot, subDir).apply { mkdirs() }
        // A random UUID names the stored file, so two attachments with the same display name never
        // overwrite each other. The display name survives only in the returned metadata.
        val targetFile = File(targetDir, "${UUID.randomUUID()}.${extension}")

        // If the provider returns no stream, error throws IllegalStateException before any output
        // file is opened.
        context.contentResolver.openInputStream(sourceUri)?.use { input ->
            FileOutputStream(targetFile).use { output ->
                input.copyTo(output)
            }
        } ?: error("Cannot read attachment")

        SavedChatMedia(
            mediaUrl = Uri.fromFile(targetFile).toString(),
            fileName = displayName,
            mimeType = mimeType,
            type = type
        )
    }

    private fun resolveDisplayName(uri: Uri): String? {
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameIndex >= 0 && cursor.moveToFirst()) {
                return cursor.getString(nameIndex)?.takeIf { it.isNotBlank() }
            }
        }
        return null
    }

    private fun extensionFrom(displayName: String, mimeType: String, type: MessageType): String {
        displayName.substringAfterLast('.', "")
            .lowercase()
            .takeIf { it.isNotBlank() }
            ?.let { return it }

        MimeTypeMap.getSingleton()
            .getExtensionFromMimeType(mimeType)
            ?.let { return it }

        return when (type) {
            MessageType.IMAGE -> "jpg"
            MessageType.VIDEO -> "mp4"
            MessageType.DOCUMENT -> "bin"
            MessageType.VOICE -> "m4a"
            MessageType.TEXT -> "txt"
        }
    }

    private fun defaultFileName(type: MessageType, mimeType: String): String {
        return when (type) {
            MessageType.IMAGE -> "image.${extensionFrom("", mimeType, type)}"
            MessageType.VIDEO -> "video.${extensionFrom("", mimeType, type)}"
            MessageType.DOCUMENT -> "document.${extensionFrom("", mimeType, type)}"
            MessageType.VOICE -> "voice.${extensionFrom("", mimeType, type)}"
            MessageType.TEXT -> "file.txt"
        }
    }

    private fun guessMime(type: MessageType): String {
        return when (type) {
            MessageType.IMAGE -> "image/jpeg"
            MessageType.VIDEO -> "video/mp4"
            MessageType.DOCUMENT -> "application/octet-stream"
            MessageType.VOICE -> "audio/mp4"
            MessageType.TEXT -> "text/plain"
        }
    }
}
