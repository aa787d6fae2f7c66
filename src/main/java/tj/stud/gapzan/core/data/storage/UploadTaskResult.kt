/*
 * Holds an upload's URL. await returns the same object, and downloadUrl wraps the URL in a
 * DownloadUrlResult.
 */
package tj.stud.gapzan.core.data.storage

class UploadTaskResult internal constructor(private val downloadUrlValue: String) {
    suspend fun await(): UploadTaskResult = this
    val downloadUrl: DownloadUrlResult get() = DownloadUrlResult(downloadUrlValue)
}
