/*
 * Contract for the assistant chat store: load history, send a message under a prompt mode, and
 * clear history. Each call suspends and wraps its outcome in AppResult.
 */
package tj.stud.gapzan.feature.aiassistant.domain.repository

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.aiassistant.domain.model.AiMessage
import tj.stud.gapzan.feature.aiassistant.domain.model.AiPromptMode

interface AiAssistantRepository {
    suspend fun loadHistory(): AppResult<List<AiMessage>>
    suspend fun sendMessage(text: String, mode: AiPromptMode): AppResult<List<AiMessage>>
    suspend fun clearHistory(): AppResult<Unit>
}
