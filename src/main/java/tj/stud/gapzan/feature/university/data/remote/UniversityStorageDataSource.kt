/*
 * Uploads university logo images to storage and returns a URL the app can load them from.
 */
package tj.stud.gapzan.feature.university.data.remote

import android.net.Uri
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.storage.GapZanStorage

@Singleton
class UniversityStorageDataSource @Inject constructor(
    private val storage: GapZanStorage,
) {
    /**
     * Uploads [uri] to `universities/{uuid}.jpg` and returns its download URL.
     */
    suspend fun uploadLogo(uri: Uri): String {
        // A random UUID gives each upload its own path; the .jpg suffix is fixed whatever the
        // source format.
        val fileName = "universities/${UUID.randomUUID()}.jpg"
        val ref = storage.reference().child(fileName)
        val task = ref.putFile(uri)
        // Suspends until the download URL is available.
        return task.downloadUrl.await().toString()
    }
}
