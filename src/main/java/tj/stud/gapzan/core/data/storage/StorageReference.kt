/*
 * Builds slash-joined storage paths and uploads content to them through GapZanStorage.
 */
package tj.stud.gapzan.core.data.storage

import android.net.Uri

class StorageReference internal constructor(
    private val path: String,
    private val storage: GapZanStorage
) {
    fun child(childPath: String): StorageReference {
        val combined = if (path.isBlank()) {
            childPath.trim(*charArrayOf())
        } else {
            "${path.trim(*charArrayOf())}/${childPath.trim(*charArrayOf())}"
        }
        return StorageReference(combined, storage)
    }

    suspend fun putFile(uri: Uri): UploadTaskResult {
        // The extension is the text after the last dot in the path, so "avatars/u1.jpg" gives
        // "jpg", and a path with no dot gives "bin".
        val extension = path.substringAfterLast('.', "bin")
        val url = storage.uploadUri(uri, path, extension)
        return UploadTaskResult(url)
    }
}
