/*
 * Uploads the content behind an Android Uri to MiniStorage and returns a public URL for it.
 * StorageReference calls uploadUri, which copies the content into a uniquely named cache file and
 * uploads that file with a content type. It then deletes the file and builds the URL from the
 * returned metadata id through StorageUrlResolver.
 */
package tj.stud.gapzan.core.data.storage

import android.content.Context
import android.net.Uri
import com.galsadex.sdk.storage.MiniStorage
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class GapZanStorage @Inject constructor(
    private val miniStorage: MiniStorage,
    @ApplicationContext private val context: Context
) {
    fun reference(path: String = ""): StorageReference = StorageReference(path.trim(*charArrayOf()), this)

    internal suspend fun uploadUri(uri: Uri, path: String, extension: String): String {
        val temp = File(context.cacheDir, "upload_${UUID.randomUUID()}.$extension")
        // copied is false only when openInputStream returns null, which sends control to the
        // file-path fallback. Exceptions thrown while copying propagate to the caller.
        val copied = context.contentResolver.openInputStream(uri)?.use { input ->
            FileOutputStream(temp).use { output -> input.copyTo(output) }
            true
        } ?: false
        if (!copied) {
            // Fall back to reading the URI path directly from the file system
            val filePath = uri.path ?: error("Cannot read file")
            val source = File(filePath)
            if (!source.exists()) error("Cannot read file")
            FileInputStream(source).use { input ->
                FileOutputStream(temp).use { output -> input.copyTo(output) }
            }
        }
        // The resolver's MIME type is used first. The extension lookup is used only when the
        // resolver reports none, and it lowercases the extension, so "PNG" maps to image/png.
        val contentType = context.contentResolver.getType(uri) ?: mimeTypeForExtension(extension)
        val metadata = miniStorage.upload(
            temp,
            temp.name,
            contentType
        )
        temp.delete()
        return tj.stud.gapzan.core.data.storage.StorageUrlResolver.publicUrl(metadata.id)
    }

    private fun mimeTypeForExtension(extension: String): String = when (extension.lowercase()) {
        "jpg", "jpeg" -> "image/jpeg"
        "png" -> "image/png"
        "m4a", "mp4" -> "audio/mp4"
        "aac" -> "audio/aac"
        "ogg" -> "audio/ogg"
        else -> "application/octet-stream"
    }
}
