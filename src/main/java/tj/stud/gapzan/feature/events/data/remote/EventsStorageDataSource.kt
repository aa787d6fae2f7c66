package tj.stud.gapzan.feature.events.data.remote

import android.net.Uri

import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import tj.stud.gapzan.core.data.storage.GapZanStorage

/** Манбаи маълумот барои нигоҳ доштани тасвирҳои чорабиниҳо дар Storage. */
@Singleton
class EventsStorageDataSource @Inject constructor(
    private val storage: GapZanStorage,
) {

    /** Тасвири чорабиниро ба Storage бор карда, URL-и зеркаширо бармегардонад. */
    suspend fun uploadEventImage(uri: Uri): String {
        // A random UUID names each object, so one upload never overwrites another image in the
        // events folder.
        val path = "events/${UUID.randomUUID()}.jpg"
        val ref = storage.reference().child(path)

        val task = ref.putFile(uri)
        return task.downloadUrl
            .await()
            .toString()
    }
}
