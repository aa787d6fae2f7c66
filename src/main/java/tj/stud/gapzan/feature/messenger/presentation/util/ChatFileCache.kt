package tj.stud.gapzan.feature.messenger.presentation.util

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads a chat attachment into the cache under its file name (the last path segment only), so
 * it can be shared or opened by another app. An existing copy of the same name is replaced.
 */
suspend fun cacheChatDocument(context: Context, url: String, fileName: String): File =
    withContext(Dispatchers.IO) {
        val dir = File(context.cacheDir, "chat_files").apply { mkdirs() }
        val target = File(dir, fileName.substringAfterLast('/').ifBlank { "document.bin" })
        URL(url).openStream().use { input ->
            target.outputStream().use { output -> input.copyTo(output) }
        }
        target
    }

/**
 * A content URI for a file under the cache or the app's media folder, through the app's
 * FileProvider (the same authority VoiceRecorder uses).
 */
fun shareableUriForCachedFile(context: Context, file: File): Uri =
    FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
