/*
 * Bundles the inputs that SendChatMediaUseCase forwards to sendMediaMessage. durationMs stays null
 * unless the caller sets it.
 */
package tj.stud.gapzan.feature.messenger.domain.usecase

import android.net.Uri
import tj.stud.gapzan.feature.messenger.domain.model.MessageType

data class SendChatMediaParams(
    val conversationId: String,
    val content: String,
    val sourceUri: Uri,
    val type: MessageType,
    val durationMs: Long? = null,
)
