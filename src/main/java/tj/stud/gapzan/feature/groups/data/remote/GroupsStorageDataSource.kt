/*
 * Stores a group photo under a random .jpg name in the groups folder, then suspends until it can
 * return the file's download URL as a string.
 */
package tj.stud.gapzan.feature.groups.data.remote

import android.net.Uri
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.storage.GapZanStorage

@Singleton
class GroupsStorageDataSource @Inject constructor(
    private val storage: GapZanStorage
) {
    suspend fun uploadGroupPhoto(uri: Uri): String {
        val filename = "${UUID.randomUUID()}.jpg"
        val ref = storage.reference().child("groups/$filename")
        val task = ref.putFile(uri)
        return task.downloadUrl.await().toString()
    }
}
