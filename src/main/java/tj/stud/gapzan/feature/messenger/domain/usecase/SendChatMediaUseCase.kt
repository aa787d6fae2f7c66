/*
 * Sends an attachment message. It first rejects the one type that cannot be an attachment, then
 * forwards every field of SendChatMediaParams to repository.sendMediaMessage. Content is passed
 * through without a blank check, so a media message may carry empty text.
 */
package tj.stud.gapzan.feature.messenger.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.model.MessageType
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository

class SendChatMediaUseCase @Inject constructor(
    private val repository: MessengerRepository,
) : UseCase<SendChatMediaParams, Message> {
    override suspend operator fun invoke(parameters: SendChatMediaParams): AppResult<Message> {
        // TEXT is the only type refused here. It fails with a Validation error on field "type",
        // and the repository is never called. Any other MessageType goes on to the upload.
        if (parameters.type == MessageType.TEXT) {
            return AppResult.Error(AppException.Validation("type", "Invalid attachment type"))
        }
        return repository.sendMediaMessage(
            conversationId = parameters.conversationId,
            content = parameters.content,
            sourceUri = parameters.sourceUri,
            type = parameters.type,
            durationMs = parameters.durationMs,
        )
    }
}
