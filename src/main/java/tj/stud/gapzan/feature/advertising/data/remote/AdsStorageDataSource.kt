/*
 * Uploads a local file to the ads folder under a random UUID name ending in .jpg, so separate
 * uploads never share a path. It then waits for the file's download URL and returns it as a
 * string.
 */
package tj.stud.gapzan.feature.advertising.data.remote

import android.net.Uri

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.data.storage.GapZanStorage

@Singleton
class AdsStorageDataSource @Inject constructor(
    private val storage: GapZanStorage
) {
    suspend fun upload(uri: Uri): String {
        val ref = storage.reference()
            .child("ads/${UUID.randomUUID()}.jpg")
        val task = ref.putFile(uri)
        return task.downloadUrl.await().toString()
    }
}
