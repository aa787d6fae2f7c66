/*
 * Uploads a local image into storage under the posts folder and returns its download URL as a
 * string once it is ready.
 */
package tj.stud.gapzan.feature.socialfeed.data.remote

import android.net.Uri
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.storage.GapZanStorage

/** Uploads a post image to storage and returns its download URL. */
@Singleton
class FeedStorageDataSource @Inject constructor(
    private val storage: GapZanStorage
) {
    suspend fun uploadPostImage(uri: Uri): String {
        // A fresh random UUID per call gives each upload its own path.
        val path = "posts/" + UUID.randomUUID() + ".jpg"
        val ref = storage.reference().child(path)
        val task = ref.putFile(uri)
        return task.downloadUrl.await().toString()
    }
}
