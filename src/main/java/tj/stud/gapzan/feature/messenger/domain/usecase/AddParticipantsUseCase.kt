/*
 * Passes the conversation id and user ids straight to the repository and returns its AppResult as
 * is. It does not implement UseCase.
 */
package tj.stud.gapzan.feature.messenger.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository

class AddParticipantsUseCase @Inject constructor(
    private val repository: MessengerRepository,
) {
    suspend operator fun invoke(conversationId: String, userIds: List<String>) =
        repository.addParticipants(conversationId, userIds)
}
