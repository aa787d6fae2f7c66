/*
 * Copies the content behind a Uri into app-private storage, under a subdirectory per folder, and
 * returns a file Uri string for the copy. The copying runs on the IO dispatcher.
 */
package tj.stud.gapzan.core.data.local

import android.content.Context
import android.net.Uri
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class LocalMediaStorage @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    /**
     * Recomputed on each access, and mkdirs recreates the directory if it was removed; a failed
     * mkdirs is not reported here.
     */
    private val mediaRoot: File
        get() = File(context.filesDir, "gapzan_media").apply { mkdirs() }

    suspend fun saveFromUri(
        uri: Uri,
        folder: String,
        extension: String,
    ): String = withContext(Dispatchers.IO) {
        val directory = File(mediaRoot, folder).apply { mkdirs() }
        // A random UUID name keeps repeated saves of the same source from overwriting each other.
        val target = File(directory, "${UUID.randomUUID()}.$extension")
        // A null stream becomes an IllegalStateException reading "Cannot read media"; use closes
        // both streams even if the copy throws.
        context.contentResolver.openInputStream(uri)?.use { input ->
            target.outputStream().use { output -> input.copyTo(output) }
        } ?: error("Cannot read media")
        Uri.fromFile(target).toString()
    }

    fun fileUriForPath(path: String): String = path
}
