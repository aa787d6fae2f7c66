/*
 * Validates a message before sending. A message passes if it has non-blank content or real media,
 * and only then goes to the repository.
 */
package tj.stud.gapzan.feature.messenger.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.model.MessageType
import tj.stud.gapzan.feature.messenger.domain.model.SendMessageRequest
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository

class SendMessageUseCase @Inject constructor(
    private val repository: MessengerRepository,
) : UseCase<SendMessageRequest, Message> {
    override suspend operator fun invoke(parameters: SendMessageRequest): AppResult<Message> {
        // Media counts only when both hold. A mediaUrl set on a TEXT message does not count, and
        // neither does a non-TEXT type with a null mediaUrl.
        val hasMedia = parameters.mediaUrl != null && parameters.type != MessageType.TEXT
        // Example: content "  " with type TEXT fails with a Validation error on "content". Content
        // "" with a non-null mediaUrl and a non-TEXT type passes.
        if (parameters.content.isBlank() && !hasMedia) {
            return AppResult.Error(AppException.Validation("content", "Message cannot be empty"))
        }
        return repository.sendMessage(parameters)
    }
}
