/*
 * Edits an existing message after checking its new text. Unlike sending, an edit has no media
 * exemption, so the content itself must be non-blank.
 */
package tj.stud.gapzan.feature.messenger.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.model.UpdateMessageRequest
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository

class UpdateMessageUseCase @Inject constructor(
    private val repository: MessengerRepository,
) : UseCase<UpdateMessageRequest, Message> {
    override suspend operator fun invoke(parameters: UpdateMessageRequest): AppResult<Message> {
        // Blank content, including whitespace only, returns a Validation error on "content"
        // without calling the repository.
        if (parameters.content.isBlank()) {
            return AppResult.Error(AppException.Validation("content", "Message cannot be empty"))
        }
        return repository.updateMessage(parameters)
    }
}
