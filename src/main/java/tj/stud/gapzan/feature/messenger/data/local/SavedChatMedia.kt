/*
 * Describes an attachment after its bytes were copied into app storage.
 */
package tj.stud.gapzan.feature.messenger.data.local

import tj.stud.gapzan.feature.messenger.domain.model.MessageType

data class SavedChatMedia(
    val mediaUrl: String,
    val fileName: String,
    val mimeType: String,
    val type: MessageType
)
