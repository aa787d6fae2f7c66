/*
 * Wraps an uploaded file's URL string and parses it into a Uri on await.
 */
package tj.stud.gapzan.core.data.storage

import android.net.Uri

class DownloadUrlResult internal constructor(private val url: String) {
    suspend fun await(): Uri = Uri.parse(url)
}
