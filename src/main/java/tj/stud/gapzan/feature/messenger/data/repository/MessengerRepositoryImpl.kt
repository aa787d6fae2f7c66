/*
 * Implements the messenger repository on top of Firestore for conversation and message data and a
 * storage data source for attachment files. Most one-shot calls go through the private io helper,
 * which runs the call on the injected IO dispatcher and turns any thrown error into an
 * AppResult.Error. The observe methods hand callbacks straight to the Firestore data source.
 * observeMessages also launches a background read-marker update on the class's own scope each time
 * the data source delivers messages. Each write first checks for a signed-in user and returns an
 * Auth USER_NOT_FOUND error without calling Firestore when there is none.
 */
package tj.stud.gapzan.feature.messenger.data.repository

import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tj.stud.gapzan.core.common.dispatcher.DispatcherProvider
import tj.stud.gapzan.core.common.result.AppException
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.result.AuthErrorCode
import tj.stud.gapzan.core.common.result.toAppException
import tj.stud.gapzan.core.domain.session.CurrentUserIdProvider
import tj.stud.gapzan.feature.messenger.data.local.ChatAttachmentMetaResolver
import tj.stud.gapzan.feature.messenger.data.remote.MessengerFirestoreDataSource
import tj.stud.gapzan.feature.messenger.data.remote.MessengerStorageDataSource
import tj.stud.gapzan.feature.messenger.domain.model.Conversation
import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.model.MessageType
import tj.stud.gapzan.feature.messenger.domain.model.SendMessageRequest
import tj.stud.gapzan.feature.messenger.domain.model.UpdateMessageRequest
import tj.stud.gapzan.feature.messenger.domain.repository.ChatUserPick
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository

@Singleton
class MessengerRepositoryImpl @Inject constructor(
    private val firestoreDataSource: MessengerFirestoreDataSource,
    private val storageDataSource: MessengerStorageDataSource,
    private val attachmentMetaResolver: ChatAttachmentMetaResolver,
    private val currentUserIdProvider: CurrentUserIdProvider,
    private val dispatchers: DispatcherProvider
) : MessengerRepository {

    /**
     * Used only for the fire-and-forget read marking in observeMessages; the SupervisorJob keeps
     * one failed launch from cancelling the scope for later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Read from the provider on every access rather than cached, so each auth check below sees the
     * current sign-in state; null means no signed-in user.
     */
    override val currentUserId: String?
        get() = currentUserIdProvider.getCurrentUserId()

    /**
     * Wraps a suspend call so callers get an AppResult instead of an exception: success becomes
     * Success(value), and any throwable is converted with toAppException, using "Messenger error"
     * when the throwable has no message.
     */
    private suspend fun <T> io(block: suspend () -> T): AppResult<T> =
        withContext(dispatchers.io) {
            runCatching { block() }.fold(
                onSuccess = { AppResult.Success(it) },
                onFailure = { error ->
                    AppResult.Error(error.toAppException(error.message ?: "Messenger error"))
                }
            )
        }

    override suspend fun getConversations(): AppResult<List<Conversation>> =
        io { firestoreDataSource.getConversations() }

    /**
     * Passes the callback through unchanged and returns whatever registration value the data
     * source returns, with no AppResult wrapping or dispatcher switch.
     */
    override fun observeConversations(onUpdate: (List<Conversation>) -> Unit) =
        firestoreDataSource.observeConversations(onUpdate)

    override suspend fun getOrCreateConversation(otherUserId: String): AppResult<Conversation> =
        io { firestoreDataSource.getOrCreateConversation(otherUserId) }

    override suspend fun getConversation(conversationId: String): AppResult<Conversation> =
        io { firestoreDataSource.getConversation(conversationId) }

    override fun observeConversation(
        conversationId: String,
        onUpdate: (Conversation) -> Unit
    ) = firestoreDataSource.observeConversation(conversationId, onUpdate)

    override suspend fun getMessages(conversationId: String): AppResult<List<Message>> =
        io { firestoreDataSource.getMessages(conversationId) }

    /**
     * The callback receives each list before the read update is launched, so UI delivery never
     * waits on the Firestore write.
     */
    override fun observeMessages(
        conversationId: String,
        onUpdate: (List<Message>) -> Unit
    ) = firestoreDataSource.observeMessages(conversationId) { messages ->
        onUpdate(messages)
        // Mark the conversation read up to the newest message; failures are ignored.
        scope.launch {
            runCatching {
                firestoreDataSource.markConversationRead(
                    conversationId,
                    messages.maxOfOrNull { it.createdAt } ?: return@launch
                )
            }
        }
    }

    /**
     * Uses its own withContext and fold instead of io so that failures fall back to the "Send
     * failed" message; the auth check runs inside the IO context.
     */
    override suspend fun sendMessage(request: SendMessageRequest): AppResult<Message> =
        withContext(dispatchers.io) {
            if (currentUserId == null) {
                return@withContext AppResult.Error(
                    AppException.Auth(code = AuthErrorCode.USER_NOT_FOUND, message = "Not signed in")
                )
            }
            runCatching {
                firestoreDataSource.sendMessage(
                    conversationId = request.conversationId,
                    content = request.content,
                    type = request.type,
                    mediaUrl = request.mediaUrl,
                    fileName = request.fileName,
                    mimeType = request.mimeType,
                    durationMs = request.durationMs
                )
            }.fold(
                onSuccess = { AppResult.Success(it) },
                onFailure = { error ->
                    AppResult.Error(error.toAppException(error.message ?: "Send failed"))
                }
            )
        }

    /**
     * Order matters: the attachment metadata is resolved first, then the file is uploaded, and
     * only after that is the message document written with the returned URL. If resolving or
     * uploading throws, no message is sent.
     */
    override suspend fun sendMediaMessage(
        conversationId: String,
        content: String,
        sourceUri: Uri,
        type: MessageType,
        durationMs: Long?
    ): AppResult<Message> = withContext(dispatchers.io) {
        if (currentUserId == null) {
            return@withContext AppResult.Error(
                AppException.Auth(code = AuthErrorCode.USER_NOT_FOUND, message = "Not signed in")
            )
        }
        runCatching {
            // The resolved extension names the uploaded object, while fileName and mimeType are
            // stored on the message itself.
            val meta = attachmentMetaResolver.resolve(sourceUri, type)
            val mediaUrl = storageDataSource.uploadChatMedia(
                conversationId = conversationId,
                uri = sourceUri,
                type = type,
                extension = meta.extension
            )
            firestoreDataSource.sendMessage(
                conversationId = conversationId,
                content = content,
                type = type,
                mediaUrl = mediaUrl,
                fileName = meta.fileName,
                mimeType = meta.mimeType,
                durationMs = durationMs
            )
        }.fold(
            onSuccess = { AppResult.Success(it) },
            onFailure = { error ->
                AppResult.Error(error.toAppException(error.message ?: "Send failed"))
            }
        )
    }

    /**
     * The auth check runs on the caller's dispatcher before io switches to the IO dispatcher, so
     * an unauthenticated call returns at once without any Firestore access.
     */
    override suspend fun updateMessage(request: UpdateMessageRequest): AppResult<Message> {
        if (currentUserId == null) {
            return AppResult.Error(
                AppException.Auth(code = AuthErrorCode.USER_NOT_FOUND, message = "Not signed in")
            )
        }
        return io {
            firestoreDataSource.updateMessage(request.conversationId, request.messageId, request.content)
        }
    }

    override suspend fun deleteMessage(conversationId: String, messageId: String): AppResult<Unit> {
        if (currentUserId == null) {
            return AppResult.Error(
                AppException.Auth(code = AuthErrorCode.USER_NOT_FOUND, message = "Not signed in")
            )
        }
        return io { firestoreDataSource.deleteMessage(conversationId, messageId) }
    }

    override suspend fun clearChat(conversationId: String): AppResult<Unit> {
        if (currentUserId == null) {
            return AppResult.Error(
                AppException.Auth(code = AuthErrorCode.USER_NOT_FOUND, message = "Not signed in")
            )
        }
        return io { firestoreDataSource.clearChat(conversationId) }
    }

    override suspend fun deleteConversation(conversationId: String): AppResult<Unit> {
        if (currentUserId == null) {
            return AppResult.Error(
                AppException.Auth(code = AuthErrorCode.USER_NOT_FOUND, message = "Not signed in")
            )
        }
        return io { firestoreDataSource.deleteConversation(conversationId) }
    }

    override suspend fun addParticipants(
        conversationId: String,
        userIds: List<String>
    ): AppResult<Conversation> {
        if (currentUserId == null) {
            return AppResult.Error(
                AppException.Auth(code = AuthErrorCode.USER_NOT_FOUND, message = "Not signed in")
            )
        }
        return io { firestoreDataSource.addParticipants(conversationId, userIds) }
    }

    /**
     * The search itself needs no signed-in user check here; excludeIds is passed to the data
     * source unchanged, and each result is reduced to the three fields ChatUserPick carries.
     */
    override suspend fun searchUsersForChat(
        query: String,
        excludeIds: Set<String>
    ): AppResult<List<ChatUserPick>> =
        io {
            firestoreDataSource.searchUsers(query, excludeIds).map { user ->
                ChatUserPick(
                    userId = user.userId,
                    displayName = user.displayName,
                    photoUrl = user.photoUrl
                )
            }
        }
}
