/*
 * Uploads a chat attachment into a folder for its conversation and returns the file's download URL
 * as a string.
 */
package tj.stud.gapzan.feature.messenger.data.remote

import android.net.Uri
import java.util.Locale
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import tj.stud.gapzan.core.data.storage.GapZanStorage
import tj.stud.gapzan.feature.messenger.domain.model.MessageType

@Singleton
class MessengerStorageDataSource @Inject constructor(
    private val storage: GapZanStorage
) {
    suspend fun uploadChatMedia(
        conversationId: String,
        uri: Uri,
        type: MessageType,
        extension: String
    ): String {
        // The extension is lowercased. A blank one falls back to a default for the message type:
        // "" with VIDEO gives "mp4" and "PNG" becomes "png". TEXT and DOCUMENT both get "bin".
        val safeExt = extension.lowercase(Locale.ROOT).takeIf { it.isNotBlank() }
            ?: when (type) {
                MessageType.IMAGE -> "jpg"
                MessageType.VIDEO -> "mp4"
                MessageType.VOICE -> "m4a"
                MessageType.DOCUMENT, MessageType.TEXT -> "bin"
            }

        // A random UUID as the file name keeps separate uploads to one conversation from sharing a
        // path.
        val path = "chat/$conversationId/${UUID.randomUUID()}.$safeExt"
        val ref = storage.reference().child(path)
        // Suspends until the upload and the URL lookup both complete.
        return ref.putFile(uri).downloadUrl.await().toString()
    }
}
