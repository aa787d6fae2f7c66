/*
 * Loads the messages of the conversation whose id is the String parameter. The repository result
 * is returned unchanged.
 */
package tj.stud.gapzan.feature.messenger.domain.usecase

import javax.inject.Inject
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.domain.usecase.UseCase
import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository

class GetMessagesUseCase @Inject constructor(
    private val repository: MessengerRepository,
) : UseCase<String, List<Message>> {
    override suspend operator fun invoke(parameters: String): AppResult<List<Message>> =
        repository.getMessages(parameters)
}
