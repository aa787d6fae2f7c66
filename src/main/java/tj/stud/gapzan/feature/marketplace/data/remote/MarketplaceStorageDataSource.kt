/*
 * Uploads a local image to storage and returns its download URL as a string, so the caller gets a
 * fetchable link instead of a storage path.
 */
package tj.stud.gapzan.feature.marketplace.data.remote

import android.net.Uri
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.storage.GapZanStorage

@Singleton
class MarketplaceStorageDataSource @Inject constructor(
    private val storage: GapZanStorage,
) {
    suspend fun uploadListingPhoto(uri: Uri): String {
        // A random UUID names each file, so repeated uploads never overwrite one another.
        val ref = storage.reference()
            .child("marketplace/${UUID.randomUUID()}.jpg")
        val task = ref.putFile(uri)
        return task.downloadUrl.await().toString()
    }
}
