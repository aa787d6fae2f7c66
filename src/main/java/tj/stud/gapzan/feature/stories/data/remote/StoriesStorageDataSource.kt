/*
 * Uploads story media under a random name and returns its download URL.
 */
package tj.stud.gapzan.feature.stories.data.remote

import android.net.Uri
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.storage.GapZanStorage
import tj.stud.gapzan.feature.stories.domain.model.StoryMediaType

@Singleton
class StoriesStorageDataSource @Inject constructor(
    private val storage: GapZanStorage,
) {
    /** Uploads a story (image or video) and returns its downloadable URL. */
    suspend fun uploadStoryMedia(uri: Uri, mediaType: StoryMediaType): String {
        // The extension follows the declared type, not the file's actual content.
        val ext = when (mediaType) {
            StoryMediaType.IMAGE -> "jpg"
            StoryMediaType.VIDEO -> "mp4"
        }
        // A fresh UUID per call means re-uploading the same Uri creates a separate object.
        val ref = storage.reference().child("stories/${UUID.randomUUID()}.$ext")
        return ref.putFile(uri).downloadUrl.await().toString()
    }
}
