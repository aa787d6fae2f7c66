/*
 * Uploads a local video file to storage under reels/ with a random UUID name and returns its
 * download URL as a string.
 */
package tj.stud.gapzan.feature.reels.data.remote

import android.net.Uri
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.storage.GapZanStorage

@Singleton
class ReelsStorageDataSource @Inject constructor(
    private val storage: GapZanStorage
) {
    suspend fun uploadReelVideo(uri: Uri): String {
        val ref = storage.reference()
            .child("reels/${UUID.randomUUID()}")
        val task = ref.putFile(uri)
        return task.downloadUrl.await().toString()
    }
}
