/*
 * Uploads a photo from a Uri to storage under a pages/ path and suspends until it can return that
 * file's download URL as a string.
 */
package tj.stud.gapzan.feature.pages.data.remote

import android.net.Uri
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.storage.GapZanStorage

@Singleton
class PagesStorageDataSource @Inject constructor(
    private val storage: GapZanStorage
) {
    suspend fun uploadPagePhoto(uri: Uri): String {
        // A fresh random UUID per call gives each upload its own file name.
        val path = "pages/${UUID.randomUUID()}.jpg"
        val ref = storage.reference().child(path)
        val task = ref.putFile(uri)
        return task.downloadUrl.await().toString()
    }
}
