/*
 * Works out a file name, MIME type and extension for an attachment URI without copying its bytes.
 * resolve asks the content resolver for the MIME type first, then looks up the display name, then
 * derives the extension from that name. Each step falls back to defaults keyed by MessageType when
 * the provider gives nothing. defaultFileName reuses extensionFrom with an empty name, so a
 * generated name takes its extension from the MIME type or from the type table.
 */
package tj.stud.gapzan.feature.messenger.data.local

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.feature.messenger.domain.model.MessageType

@Singleton
class ChatAttachmentMetaResolver @Inject constructor(
    @ApplicationContext private val context: Context
) {

    fun resolve(uri: Uri, type: MessageType): ChatAttachmentMeta {
        val mimeType = context.contentResolver.getType(uri) ?: guessMime(type)
        val fileName = resolveDisplayName(uri) ?: defaultFileName(type, mimeType)
        val extension = extensionFrom(fileName, mimeType, type)
        return ChatAttachmentMeta(fileName, mimeType, extension)
    }

    private fun resolveDisplayName(uri: Uri): String? {
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (nameIndex >= 0 && cursor.moveToFirst()) {
                // Returning here exits the whole function, so a provider row with a null or blank
                // name yields null. The lastPathSegment fallback is reached only when there is no
                // cursor, no name column or no row.
                return cursor.getString(nameIndex)?.takeIf { it.isNotBlank() }
            }
        }
        return uri.lastPathSegment?.takeIf { it.isNotBlank() }
    }

    private fun extensionFrom(fileName: String, mimeType: String, type: MessageType): String {
        // Takes the lowercased text after the last dot: "Photo.JPG" gives "jpg" and "a.tar.gz"
        // gives "gz". A name with no dot gives an empty string and falls through to the MIME
        // lookup.
        fileName.substringAfterLast('.', "").lowercase().takeIf { it.isNotBlank() }?.let {
            return it
        }
        MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)?.let { return it }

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
            // With an empty name the MIME map decides first: IMAGE with image/png gives
            // "image.png", and an unknown MIME type gives "image.jpg".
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
