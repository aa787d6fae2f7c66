/*
 * Loads the conversation list from the repository without filtering or checks.
 */
package tj.stud.gapzan.feature.messenger.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.messenger.domain.model.Conversation
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository

class GetConversationsUseCase @Inject constructor(
    private val repository: MessengerRepository,
) : UseCase<Unit, List<Conversation>> {
    /**
     * The input type is Unit, so callers invoke it with Unit and get back whatever list or error
     * the repository gives.
     */
    override suspend operator fun invoke(parameters: Unit): AppResult<List<Conversation>> =
        repository.getConversations()
}
