/*
 * Exposes the assistant chat to the domain layer by running each data-source call on the IO
 * dispatcher. The io helper turns any thrown exception into AppResult.Error, so callers get a
 * result instead of an exception. sendMessage stores the user's text, asks the local engine for a
 * reply, stores that reply and returns the refreshed history, in that order.
 */
package tj.stud.gapzan.feature.aiassistant.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.feature.aiassistant.data.remote.AiFirestoreDataSource
import tj.stud.gapzan.feature.aiassistant.domain.engine.LocalAiEngine
import tj.stud.gapzan.feature.aiassistant.domain.model.AiMessage
import tj.stud.gapzan.feature.aiassistant.domain.model.AiMessageRole
import tj.stud.gapzan.feature.aiassistant.domain.model.AiPromptMode
import tj.stud.gapzan.feature.aiassistant.domain.repository.AiAssistantRepository

@Singleton
class AiAssistantRepositoryImpl @Inject constructor(
    private val firestore: AiFirestoreDataSource,
    private val engine: LocalAiEngine,
    private val dispatchers: DispatcherProvider,
) : AiAssistantRepository {

    private suspend fun <T> io(block: suspend () -> T): AppResult<T> =
        withContext(dispatchers.io) {
            // An exception without a message is reported with the fallback text "Error".
            runCatching { AppResult.Success(block()) }
                .getOrElse { error -> AppResult.Error(error.toAppException(error.message ?: "Error")) }
        }

    override suspend fun loadHistory(): AppResult<List<AiMessage>> = io { firestore.loadHistory() }

    override suspend fun sendMessage(text: String, mode: AiPromptMode): AppResult<List<AiMessage>> =
        io {
            // The user message is written first, so if the engine or the second write fails, it
            // stays stored with no reply and the call returns Error.
            firestore.append(AiMessageRole.USER, text)
            val reply = engine.reply(userText = text, mode = mode)
            firestore.append(AiMessageRole.ASSISTANT, reply)
            // Returns the reloaded history, the newest 100 messages, rather than only the two just
            // added.
            firestore.loadHistory()
        }

    override suspend fun clearHistory(): AppResult<Unit> = io { firestore.clearHistory() }
}
