/*
 * Wraps a view model and one message into a no-argument callback that forwards that message to the
 * delete handler.
 */
package tj.stud.gapzan.feature.messenger.presentation.screen

import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.presentation.viewmodel.ChatViewModel

private class ChatDeleteMessageAction(
    private val viewModel: ChatViewModel,
    private val message: Message
) : () -> Unit {
    override fun invoke() = viewModel.onDeleteMessageClick(message)
}
