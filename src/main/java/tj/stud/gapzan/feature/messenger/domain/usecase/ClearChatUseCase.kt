/*
 * Clears a chat by handing the single String parameter, a conversation id, to the repository. It
 * adds no checks of its own.
 */
package tj.stud.gapzan.feature.messenger.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository

class ClearChatUseCase @Inject constructor(
    private val repository: MessengerRepository
) : UseCase<String, Unit> {
    override suspend operator fun invoke(parameters: String): AppResult<Unit> = repository.clearChat(parameters)
}
