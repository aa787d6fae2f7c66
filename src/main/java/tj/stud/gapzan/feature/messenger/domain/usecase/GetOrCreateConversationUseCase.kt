/*
 * Returns the conversation with another user, creating one when needed, by passing that user's id
 * to the repository. The parameter is the other user's id, not a conversation id.
 */
package tj.stud.gapzan.feature.messenger.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.messenger.domain.model.Conversation
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository

class GetOrCreateConversationUseCase @Inject constructor(
    private val repository: MessengerRepository,
) : UseCase<String, Conversation> {
    override suspend operator fun invoke(parameters: String): AppResult<Conversation> =
        repository.getOrCreateConversation(parameters)
}
