/*
 * Stores the given message in a Compose state holder, so composables reading it recompose with the
 * new preview document.
 */
package tj.stud.gapzan.feature.messenger.presentation.screen

import androidx.compose.runtime.MutableState
import tj.stud.gapzan.feature.messenger.domain.model.Message

private class ChatPreviewDocumentSetter(
    private val previewDocument: MutableState<Message?>
) : (Message) -> Unit {
    override fun invoke(message: Message) {
        previewDocument.value = message
    }
}
