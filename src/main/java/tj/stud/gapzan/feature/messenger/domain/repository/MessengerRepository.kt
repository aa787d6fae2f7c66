/*
 * Declares the messenger data operations that the use cases call: reading, creating and changing
 * conversations and messages, adding participants, clearing or deleting chats, and searching users
 * to chat with. Each suspend operation reports its outcome as an AppResult, so callers handle
 * failures as values. The observe methods deliver each update to a callback and hand back a
 * no-argument function for the caller to keep and call when it stops observing.
 */
package tj.stud.gapzan.feature.messenger.domain.repository

import android.net.Uri
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.messenger.domain.model.Conversation
import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.model.MessageType
import tj.stud.gapzan.feature.messenger.domain.model.SendMessageRequest
import tj.stud.gapzan.feature.messenger.domain.model.UpdateMessageRequest

interface MessengerRepository {
    suspend fun getConversations(): AppResult<List<Conversation>>
    suspend fun getOrCreateConversation(otherUserId: String): AppResult<Conversation>
    suspend fun getConversation(conversationId: String): AppResult<Conversation>
    suspend fun addParticipants(conversationId: String, userIds: List<String>): AppResult<Conversation>
    suspend fun getMessages(conversationId: String): AppResult<List<Message>>
    suspend fun sendMessage(request: SendMessageRequest): AppResult<Message>
    /**
     * durationMs defaults to null; SendChatMediaUseCase forwards its own durationMs here.
     */
    suspend fun sendMediaMessage(conversationId: String, content: String, sourceUri: Uri, type: MessageType, durationMs: Long? = null): AppResult<Message>
    suspend fun updateMessage(request: UpdateMessageRequest): AppResult<Message>
    suspend fun deleteMessage(conversationId: String, messageId: String): AppResult<Unit>
    suspend fun clearChat(conversationId: String): AppResult<Unit>
    suspend fun deleteConversation(conversationId: String): AppResult<Unit>
    /**
     * Users whose ids are in excludeIds are meant to be left out of the matches.
     */
    suspend fun searchUsersForChat(query: String, excludeIds: Set<String>): AppResult<List<ChatUserPick>>
    fun observeConversations(onUpdate: (List<Conversation>) -> Unit): () -> Unit
    fun observeMessages(conversationId: String, onUpdate: (List<Message>) -> Unit): () -> Unit
    fun observeConversation(conversationId: String, onUpdate: (Conversation) -> Unit): () -> Unit
    /**
     * Nullable, so callers must handle the case where no id is available.
     */
    val currentUserId: String?
}
