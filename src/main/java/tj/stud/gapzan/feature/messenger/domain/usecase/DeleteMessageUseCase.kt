/*
 * Deletes one message by unpacking Params into the repository call. It adds no validation.
 */
package tj.stud.gapzan.feature.messenger.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository

class DeleteMessageUseCase @Inject constructor(
    private val repository: MessengerRepository,
) : UseCase<DeleteMessageUseCase.Params, Unit> {
    /**
     * The message is identified by both ids, so callers must pass the conversation that holds it.
     */
    data class Params(val conversationId: String, val messageId: String)

    override suspend operator fun invoke(parameters: Params): AppResult<Unit> =
        repository.deleteMessage(parameters.conversationId, parameters.messageId)
}
