/*
 * Runs one chat screen: it loads and watches the messages and details of the conversation whose id
 * comes from saved state, and exposes what the screen draws as one ChatUiState flow plus one-off
 * ChatEvent emissions. Messages come from two sources: the server list, fed by a one-shot fetch
 * and a live observer, and locally created optimistic messages whose ids start with a fixed
 * prefix. publishMergedMessages turns every change to either source into the displayed list, and
 * it adds read statuses to server messages only. Send results, edits, deletions and clearing
 * change these lists under messagesMutex. A pending message is dropped once a server message from
 * the current user with the same type and content appears within a two-minute window; observers
 * are registered in init and released in onCleared.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.follow.MutualFollowRecommendationsLoader
import tj.stud.gapzan.core.data.messenger.ActiveConversationTracker
import tj.stud.gapzan.core.data.time.ServerClock
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.messenger.data.local.VoiceRecorder
import tj.stud.gapzan.feature.messenger.data.mapper.MessengerMapper
import tj.stud.gapzan.feature.messenger.domain.model.Conversation
import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.model.MessageReadStatus
import tj.stud.gapzan.feature.messenger.domain.model.MessageType
import tj.stud.gapzan.feature.messenger.domain.model.SendMessageRequest
import tj.stud.gapzan.feature.messenger.domain.model.UpdateMessageRequest
import tj.stud.gapzan.feature.messenger.domain.repository.ChatUserPick
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository
import tj.stud.gapzan.feature.messenger.domain.usecase.AddParticipantsUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.ClearChatUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.DeleteConversationUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.DeleteMessageUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.SendChatMediaParams
import tj.stud.gapzan.feature.messenger.domain.usecase.SendChatMediaUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.SendMessageUseCase
import tj.stud.gapzan.feature.messenger.domain.usecase.UpdateMessageUseCase
import tj.stud.gapzan.feature.messenger.presentation.util.copyMessageToClipboard
import tj.stud.gapzan.feature.messenger.presentation.util.shareChatMedia
import tj.stud.gapzan.feature.messenger.presentation.util.shareChatMessage

/**
 * Hilt builds this with its injected use cases and repository. The application context, not an
 * activity, is used for the voice recorder, clipboard and share helpers, so none of them holds a
 * screen instance.
 */
@HiltViewModel
class ChatViewModel
    @Inject
    constructor(
        private val errorFormatter: UserFacingErrorFormatter,
        @ApplicationContext private val appContext: Context,
        savedStateHandle: SavedStateHandle,
        private val messengerRepository: MessengerRepository,
        private val sendMessageUseCase: SendMessageUseCase,
        private val sendChatMediaUseCase: SendChatMediaUseCase,
        private val updateMessageUseCase: UpdateMessageUseCase,
        private val deleteMessageUseCase: DeleteMessageUseCase,
        private val clearChatUseCase: ClearChatUseCase,
        private val deleteConversationUseCase: DeleteConversationUseCase,
        private val addParticipantsUseCase: AddParticipantsUseCase,
        private val mutualFollowRecommendationsLoader: MutualFollowRecommendationsLoader,
        private val activeConversationTracker: ActiveConversationTracker,
    ) : ViewModel() {
        // Read once from the navigation arguments; checkNotNull throws IllegalStateException if
        // the "conversationId" key is absent, so the view model cannot be created without it.
        private val conversationId: String =
            checkNotNull(savedStateHandle.get<String>("conversationId"))

        // Single source of screen state; every method changes it through update so concurrent
        // coroutines apply their copy calls atomically.
        private val _uiState = MutableStateFlow(ChatUiState())
        val uiState: StateFlow<ChatUiState> = _uiState.asStateFlow()

        // Created with no replay and no extra buffer, so an event emitted while nothing collects
        // is dropped, and emit suspends until active collectors take it.
        private val _events = MutableSharedFlow<ChatEvent>()
        val events: SharedFlow<ChatEvent> = _events.asSharedFlow()

        // Server-side messages, kept unique by id and sorted by createdAt; replaced wholesale by
        // publishServerMessages and patched locally by confirm, edit, delete and clear.
        private var serverMessages: List<Message> = emptyList()
        // Set by the first observer delivery; from then on the result of the one-shot getMessages
        // fetch is ignored.
        private var observerDelivered = false
        // Optimistic messages shown before the server confirms them, identified by PENDING_PREFIX
        // ids and removed either on failure or by reconcilePendingWithServer.
        private val pendingMessages = mutableListOf<Message>()
        // Read receipts and participant ids from the latest conversation snapshot, passed to
        // MessengerMapper.withReadStatuses when the list is rebuilt.
        private var readReceipts: Map<String, Long> = emptyMap()
        private var participantIds: List<String> = emptyList()
        // Serialises every coroutine that changes serverMessages or pendingMessages and
        // republishes; send and sendAttachment hold it for the whole network call, so observer
        // deliveries wait until the request returns.
        internal val messagesMutex = Mutex()
        // Cancellation callbacks returned by the two repository observers, invoked in onCleared.
        private var unsubscribe: (() -> Unit)? = null
        private var conversationUnsubscribe: (() -> Unit)? = null
        // Non-null only while a recording is in progress; the duration polling loop stops as soon
        // as it is null or no longer recording.
        private var voiceRecorder: VoiceRecorder? = null
        // Text of the send in flight, used by onInputChange to ignore an echo of it after the
        // field has been cleared; reset when the request finishes, whatever its outcome.
        private var lastSentText: String? = null

        init {
            // Marks this conversation as the one on screen; onCleared undoes it only if it is
            // still the active one.
            activeConversationTracker.setActive(conversationId)
            viewModelScope.launch {
                // Failure or any non-success result is mapped to null, leaving the header unset
                // until observeConversation delivers.
                val conversation =
                    messengerRepository.getConversation(conversationId).let { r ->
                        if (r is AppResult.Success) r.data else null
                    }
                conversation?.let { applyConversation(it) }
            }
            // This observer and getMessages below both feed publishServerMessages under the lock,
            // so their updates never interleave. Once the observer has delivered, the one-shot
            // list is older or equal and is not published over it.
            unsubscribe =
                messengerRepository.observeMessages(conversationId) { messages ->
                    viewModelScope.launch {
                        // The observer callback is not a coroutine, so each delivery is launched
                        // and then waits for the lock, queuing behind any send, edit or delete in
                        // progress.
                        messagesMutex.withLock {
                            observerDelivered = true
                            publishServerMessages(messages)
                        }
                    }
                }
            // Each conversation snapshot refreshes the header fields and read receipts, then
            // rebuilds the list so read statuses follow the new receipts even when no message
            // changed.
            conversationUnsubscribe =
                messengerRepository.observeConversation(conversationId) { conversation ->
                    readReceipts = conversation.readReceipts
                    // These two assignments repeat what applyConversation does next; the list
                    // rebuild that follows is launched and waits for the lock.
                    participantIds = conversation.participantIds
                    applyConversation(conversation)
                    viewModelScope.launch {
                        messagesMutex.withLock {
                            publishMergedMessages()
                        }
                    }
                }
            viewModelScope.launch {
                // Fetched outside the lock so the request does not block the observer; only
                // publishing is guarded.
                val messagesResult = messengerRepository.getMessages(conversationId)
                when (messagesResult) {
                    is AppResult.Success -> {
                        messagesMutex.withLock {
                            // If the observer has already published, this older or equal snapshot
                            // is dropped instead of overwriting it.
                            if (!observerDelivered) publishServerMessages(messagesResult.data)
                        }
                    }

                    is AppResult.Error ->
                        _uiState.update {
                            // Loading ends with an error message and an empty list; a later
                            // observer delivery can still fill the list.
                            it.copy(
                                isLoading = false,
                                errorMessage = errorFormatter.format(messagesResult.exception),
                            )
                        }

                    else -> _uiState.update { it.copy(isLoading = false) }
                }
            }
        }

        // Ignores edits while a send is pending. Example: after sending "hi" the field is empty
        // and lastSentText is "hi", so an incoming "hi" is dropped while "h" or "hi!" is accepted
        // and clears lastSentText.
        fun onInputChange(value: String) {
            if (_uiState.value.isSending) return
            if (value == lastSentText && _uiState.value.inputText.isEmpty() && value.isNotBlank()) {
                return
            }
            if (value != lastSentText) {
                lastSentText = null
            }
            _uiState.update { it.copy(inputText = value) }
        }

        // Only one text or attachment send can be in flight, because isSending is checked here and
        // stays true until the result arrives.
        fun send() {
            val text = _uiState.value.inputText.trim()
            if (text.isBlank() || _uiState.value.isSending) return

            lastSentText = text
            // The optimistic message is added synchronously, before the coroutine starts, so the
            // message appears and the list scrolls at once.
            val optimistic = createOptimisticMessage(text, MessageType.TEXT)
            addPendingMessage(optimistic)
            // Bumping inputSession marks a fresh input field alongside clearing the text.
            _uiState.update {
                it.copy(
                    inputText = "",
                    inputSession = it.inputSession + 1,
                    isSending = true,
                    errorMessage = null,
                )
            }

            viewModelScope.launch {
                messagesMutex.withLock {
                    // The success path does not remove the optimistic entry by id;
                    // mergeConfirmedMessage drops it through reconcilePendingWithServer, which
                    // matches on sender, type, content and time.
                    when (val result =
                        sendMessageUseCase(
                            SendMessageRequest(
                                conversationId = conversationId,
                                content = text,
                            ),
                        )
                    ) {
                        is AppResult.Success -> {
                            lastSentText = null
                            mergeConfirmedMessage(result.data)
                            _uiState.update { it.copy(isSending = false) }
                        }

                        is AppResult.Error -> {
                            // On error the optimistic bubble is removed and the list republished,
                            // so the user sees the message vanish along with the error text.
                            lastSentText = null
                            removePendingMessage(optimistic.id)
                            publishMergedMessages()
                            _uiState.update {
                                it.copy(
                                    isSending = false,
                                    errorMessage = errorFormatter.format(result.exception),
                                )
                            }
                        }

                        else -> {
                            // Any other result is handled like a failure without a message: the
                            // optimistic entry is removed and sending ends.
                            lastSentText = null
                            removePendingMessage(optimistic.id)
                            publishMergedMessages()
                            _uiState.update { it.copy(isSending = false) }
                        }
                    }
                }
            }
        }

        // Refused while a send is in flight or a recording is already running. If start fails, the
        // recorder is cancelled and an error is shown without changing the recording state.
        fun startVoiceRecording() {
            if (_uiState.value.isSending || _uiState.value.isRecordingVoice) return
            val recorder = VoiceRecorder(appContext)
            if (!recorder.start()) {
                recorder.cancel()
                _uiState.update { it.copy(errorMessage = "Could not start recording") }
                return
            }
            voiceRecorder = recorder
            _uiState.update {
                it.copy(
                    isRecordingVoice = true,
                    recordingDurationMs = 0L,
                    errorMessage = null,
                )
            }
            // Polls the recorder every 200 ms to update the displayed duration; the loop ends
            // after cancel or finish set voiceRecorder to null or recording stops.
            viewModelScope.launch {
                while (voiceRecorder?.isRecording == true) {
                    _uiState.update {
                        it.copy(recordingDurationMs = voiceRecorder?.currentDurationMs() ?: 0L)
                    }
                    delay(200L)
                }
            }
        }

        // Discards the current recording, if any; safe to call with nothing recording, since both
        // the cancel call and the state reset are idempotent.
        fun cancelVoiceRecording() {
            voiceRecorder?.cancel()
            voiceRecorder = null
            _uiState.update { it.copy(isRecordingVoice = false, recordingDurationMs = 0L) }
        }

        // Does nothing when no recording is active. The recorder reference and recording state are
        // cleared before the result is checked, so a failed stop still ends recording mode.
        fun finishVoiceRecording() {
            val recorder = voiceRecorder ?: return
            // Any exception from stop is turned into null here and reported through the error
            // message below.
            val recorded = runCatching { recorder.stop() }.getOrNull()
            voiceRecorder = null
            _uiState.update { it.copy(isRecordingVoice = false, recordingDurationMs = 0L) }
            if (recorded == null) {
                _uiState.update { it.copy(errorMessage = "Не удалось сохранить голосовое сообщение") }
                return
            }
            // stop returns the recorded file's Uri and its duration in milliseconds; both go to
            // sendAttachment as a VOICE message, which also takes any typed text as caption.
            val (uri, durationMs) = recorded
            sendAttachment(uri, MessageType.VOICE, durationMs)
        }

        fun onEditMessageClick(message: Message) {
            // Only the current user's own, editable, already-confirmed messages can be edited; a
            // pending message has no server id to update.
            if (!message.isMine || !message.isEditable || message.id.startsWith(PENDING_PREFIX)) return
            // Opening the edit dialog closes any delete confirmation so only one message dialog is
            // shown.
            _uiState.update {
                it.copy(
                    messagePendingEdit = message,
                    editDraft = message.content,
                    messageIdPendingDelete = null,
                )
            }
        }

        fun onDeleteMessageClick(message: Message) {
            // Pending messages cannot be deleted because no server id exists yet.
            if (!message.isMine || message.id.startsWith(PENDING_PREFIX)) return
            _uiState.update {
                it.copy(
                    messageIdPendingDelete = message.id,
                    messagePendingEdit = null,
                )
            }
        }

        fun onCopyMessageClick(message: Message) {
            copyMessageToClipboard(appContext, message)
        }

        fun onShareMessageClick(message: Message) {
            viewModelScope.launch {
                // Sharing runs in a coroutine and any exception becomes a formatted error message
                // instead of a crash.
                runCatching { shareChatMessage(appContext, message) }
                    .onFailure { e ->
                        _uiState.update {
                            it.copy(errorMessage = errorFormatter.format(e))
                        }
                    }
            }
        }

        fun shareMediaPreview(
            mediaUrl: String,
            type: MessageType,
            fileName: String? = null,
            mimeType: String? = null,
            caption: String? = null,
        ) {
            viewModelScope.launch {
                // Sends the media URL, type and optional file name, MIME type and caption to the
                // share helper; failures are reported like onShareMessageClick.
                runCatching { shareChatMedia(appContext, mediaUrl, type, fileName, mimeType, caption) }
                    .onFailure { e ->
                        _uiState.update { it.copy(errorMessage = errorFormatter.format(e)) }
                    }
            }
        }

        fun dismissDeleteMessageDialog() {
            _uiState.update { it.copy(messageIdPendingDelete = null) }
        }

        fun confirmDeleteMessage() {
            // Does nothing when no delete is pending; the id is captured before the dialog state
            // is cleared.
            val messageId = _uiState.value.messageIdPendingDelete ?: return
            viewModelScope.launch {
                // The dialog closes right away, before the request, so a second confirm cannot
                // reuse the same id.
                _uiState.update { it.copy(messageIdPendingDelete = null) }
                when (
                    val result =
                        deleteMessageUseCase(
                            DeleteMessageUseCase.Params(
                                conversationId = conversationId,
                                messageId = messageId,
                            ),
                        )
                ) {
                    is AppResult.Success ->
                        messagesMutex.withLock {
                            // Removed locally on success so the list updates without waiting for
                            // the observer; a later observer list replaces this anyway.
                            serverMessages = serverMessages.filterNot { it.id == messageId }
                            publishMergedMessages()
                        }
                    is AppResult.Error ->
                        _uiState.update {
                            it.copy(errorMessage = errorFormatter.format(result.exception))
                        }
                    else -> {}
                }
            }
        }

        fun onEditDraftChange(value: String) {
            _uiState.update { it.copy(editDraft = value) }
        }

        fun dismissEditDialog() {
            _uiState.update {
                it.copy(
                    messagePendingEdit = null,
                    editDraft = "",
                    isEditSaving = false,
                )
            }
        }

        // A blank trimmed draft shows an error and keeps the dialog open; otherwise the trimmed
        // draft is sent.
        fun confirmEditMessage() {
            val message = _uiState.value.messagePendingEdit ?: return
            val draft = _uiState.value.editDraft.trim()
            if (draft.isBlank()) {
                _uiState.update { it.copy(errorMessage = "Message cannot be empty") }
                return
            }
            viewModelScope.launch {
                // isEditSaving is set inside the coroutine, so a second tap before it runs can
                // start a second update.
                _uiState.update { it.copy(isEditSaving = true) }
                when (
                    val result =
                        updateMessageUseCase(
                            UpdateMessageRequest(
                                conversationId = conversationId,
                                messageId = message.id,
                                content = draft,
                            ),
                        )
                ) {
                    is AppResult.Success -> {
                        messagesMutex.withLock {
                            // The server's returned message replaces the one with the same id in
                            // place; ordering is unchanged because the list is not resorted.
                            serverMessages =
                                serverMessages.map { current ->
                                    if (current.id == message.id) result.data else current
                                }
                            publishMergedMessages()
                        }
                        // Runs after the lock is released; it also resets isEditSaving and the
                        // draft.
                        dismissEditDialog()
                    }
                    is AppResult.Error ->
                        _uiState.update {
                            it.copy(
                                isEditSaving = false,
                                errorMessage = errorFormatter.format(result.exception),
                            )
                        }
                    else -> _uiState.update { it.copy(isEditSaving = false) }
                }
            }
        }

        // These three only set or clear which confirmation dialog is shown; the work happens in
        // confirmChatAction.
        fun onClearChatClick() {
            _uiState.update { it.copy(chatActionPending = ChatActionPending.CLEAR) }
        }

        fun onDeleteChatClick() {
            _uiState.update { it.copy(chatActionPending = ChatActionPending.DELETE) }
        }

        fun dismissChatActionDialog() {
            _uiState.update { it.copy(chatActionPending = null) }
        }

        fun confirmChatAction() {
            // Captures the chosen action, then hides the dialog and marks the action as running
            // before calling the use case.
            val action = _uiState.value.chatActionPending ?: return
            viewModelScope.launch {
                _uiState.update {
                    it.copy(chatActionPending = null, isChatActionInProgress = true)
                }
                when (action) {
                    ChatActionPending.CLEAR ->
                        when (val result = clearChatUseCase(conversationId)) {
                            is AppResult.Success -> {
                                _uiState.update { it.copy(isChatActionInProgress = false) }
                                // On successful clear both server and optimistic messages are
                                // emptied locally; the observer may later deliver the server's
                                // view.
                                messagesMutex.withLock {
                                    serverMessages = emptyList()
                                    pendingMessages.clear()
                                    publishMergedMessages()
                                }
                            }
                            is AppResult.Error ->
                                _uiState.update {
                                    it.copy(
                                        isChatActionInProgress = false,
                                        errorMessage = errorFormatter.format(result.exception),
                                    )
                                }
                            else -> _uiState.update { it.copy(isChatActionInProgress = false) }
                        }
                    ChatActionPending.DELETE ->
                        when (val result = deleteConversationUseCase(conversationId)) {
                            is AppResult.Success -> {
                                _uiState.update { it.copy(isChatActionInProgress = false) }
                                // After deletion the screen is told to leave through an event;
                                // with no collector at that moment the event is lost.
                                _events.emit(ChatEvent.ConversationDeleted)
                            }
                            is AppResult.Error ->
                                _uiState.update {
                                    it.copy(
                                        isChatActionInProgress = false,
                                        errorMessage = errorFormatter.format(result.exception),
                                    )
                                }
                            else -> _uiState.update { it.copy(isChatActionInProgress = false) }
                        }
                }
            }
        }

        // Sends a media file with the current input text as its caption. Blocked only by
        // isSending, and like send it shows an optimistic message and clears the input before the
        // upload starts.
        fun sendAttachment(
            uri: Uri,
            type: MessageType,
            durationMs: Long? = null,
        ) {
            if (_uiState.value.isSending) return
            val text = _uiState.value.inputText.trim()
            // lastSentText is set only for a non-blank caption, so a media send with an empty
            // field leaves input echo filtering unchanged.
            if (text.isNotBlank()) {
                lastSentText = text
            }

            // For attachments the optimistic content is the caption, so reconciliation later
            // matches on type and caption, not on the file itself.
            val optimistic = createOptimisticMessage(text, type, durationMs)
            addPendingMessage(optimistic)
            _uiState.update {
                it.copy(
                    inputText = "",
                    inputSession = it.inputSession + 1,
                    isSending = true,
                    errorMessage = null,
                )
            }

            viewModelScope.launch {
                messagesMutex.withLock {
                    when (
                        val result =
                            sendChatMediaUseCase(
                                SendChatMediaParams(
                                    conversationId = conversationId,
                                    content = text,
                                    sourceUri = uri,
                                    type = type,
                                    durationMs = durationMs,
                                ),
                            )
                    ) {
                        is AppResult.Success -> {
                            lastSentText = null
                            mergeConfirmedMessage(result.data)
                            _uiState.update { it.copy(isSending = false) }
                        }

                        is AppResult.Error -> {
                            lastSentText = null
                            removePendingMessage(optimistic.id)
                            publishMergedMessages()
                            _uiState.update {
                                it.copy(
                                    isSending = false,
                                    errorMessage = errorFormatter.format(result.exception),
                                )
                            }
                        }

                        else -> {
                            lastSentText = null
                            removePendingMessage(optimistic.id)
                            publishMergedMessages()
                            _uiState.update { it.copy(isSending = false) }
                        }
                    }
                }
            }
        }

        // Opens the picker with an empty query and results, then loads suggestions in the
        // background.
        fun onAddParticipantClick() {
            _uiState.update {
                it.copy(
                    showParticipantPicker = true,
                    participantSearchQuery = "",
                    participantSearchResults = emptyList(),
                )
            }
            loadParticipantRecommendations()
        }

        private fun loadParticipantRecommendations() {
            viewModelScope.launch {
                _uiState.update { it.copy(isLoadingParticipantRecommendations = true) }
                // Existing participants and the current user, if known, are excluded so they are
                // never suggested.
                val exclude =
                    _uiState.value.participantIds.toSet() +
                        setOfNotNull(messengerRepository.currentUserId)
                val recommendations =
                    runCatching {
                        // Any exception while loading suggestions yields an empty list instead of
                        // an error message.
                        mutualFollowRecommendationsLoader.load(exclude)
                    }.getOrDefault(emptyList()).map {
                        ChatUserPick(
                            userId = it.userId,
                            displayName = it.displayName,
                            photoUrl = it.photoUrl,
                        )
                    }
                _uiState.update {
                    it.copy(
                        isLoadingParticipantRecommendations = false,
                        participantRecommendations = recommendations,
                    )
                }
            }
        }

        fun onDismissParticipantPicker() {
            _uiState.update {
                it.copy(
                    showParticipantPicker = false,
                    participantSearchQuery = "",
                    participantSearchResults = emptyList(),
                    participantRecommendations = emptyList(),
                    isSearchingParticipants = false,
                    isLoadingParticipantRecommendations = false,
                )
            }
        }

        fun onParticipantSearchQueryChange(query: String) {
            _uiState.update { it.copy(participantSearchQuery = query) }
            // Queries shorter than two characters after trimming clear results without a request.
            // Example: " a " trims to "a" and is skipped; "ab" searches.
            if (query.trim().length < 2) {
                _uiState.update { it.copy(participantSearchResults = emptyList(), isSearchingParticipants = false) }
                return
            }
            viewModelScope.launch {
                _uiState.update { it.copy(isSearchingParticipants = true) }
                // The untrimmed query is sent, and the exclusion set is built the same way as for
                // recommendations.
                val exclude = _uiState.value.participantIds.toSet() + setOfNotNull(messengerRepository.currentUserId)
                val result = messengerRepository.searchUsersForChat(query, exclude)
                // A reply for a query that is no longer current is dropped.
                if (_uiState.value.participantSearchQuery != query) return@launch
                // A failed search only clears the loading flag, keeping the previous results and
                // showing no error.
                when (result) {
                    is AppResult.Success ->
                        _uiState.update {
                            it.copy(isSearchingParticipants = false, participantSearchResults = result.data)
                        }
                    else -> _uiState.update { it.copy(isSearchingParticipants = false) }
                }
            }
        }

        fun onParticipantSelected(user: ChatUserPick) {
            // Ignores taps while an add is in progress, so the same user is not submitted twice.
            if (_uiState.value.isAddingParticipant) return
            viewModelScope.launch {
                _uiState.update { it.copy(isAddingParticipant = true, errorMessage = null) }
                when (val result = addParticipantsUseCase(conversationId, listOf(user.userId))) {
                    is AppResult.Success -> {
                        val updated = result.data
                        // The use case may return a conversation with a different id; the screen
                        // is then told to navigate there and the picker is left as is. With the
                        // same id, the header is refreshed and the picker closed.
                        if (updated.id != conversationId) {
                            _events.emit(ChatEvent.NavigateToConversation(updated.id))
                        } else {
                            applyConversation(updated)
                            onDismissParticipantPicker()
                        }
                        _uiState.update { it.copy(isAddingParticipant = false) }
                    }
                    is AppResult.Error ->
                        _uiState.update {
                            it.copy(
                                isAddingParticipant = false,
                                errorMessage = errorFormatter.format(result.exception),
                            )
                        }
                    else -> _uiState.update { it.copy(isAddingParticipant = false) }
                }
            }
        }

        // Refreshes header fields and the read receipt data, but does not rebuild the message
        // list; callers that need new read statuses republish themselves.
        private fun applyConversation(conversation: Conversation) {
            readReceipts = conversation.readReceipts
            participantIds = conversation.participantIds
            _uiState.update {
                it.copy(
                    title = conversation.displayTitle,
                    otherUserId = conversation.otherUserId,
                    otherPhotoUrl = conversation.otherPhotoUrl,
                    isGroup = conversation.isGroup,
                    participantIds = conversation.participantIds,
                )
            }
        }

        // Releases what init and recording acquired: the active marker, an unfinished recording
        // (discarded, not sent) and both repository observers.
        override fun onCleared() {
            activeConversationTracker.clearIfActive(conversationId)
            voiceRecorder?.cancel()
            voiceRecorder = null
            unsubscribe?.invoke()
            conversationUnsubscribe?.invoke()
            super.onCleared()
        }

        private fun createOptimisticMessage(
            content: String,
            type: MessageType,
            durationMs: Long? = null,
        ): Message {
            // The id is the prefix plus the clock value. Example: now = 5000 gives "pending-5000"
            // with createdAt 5000, which matchesPending later compares with server timestamps.
            val now = ServerClock.now()
            return Message(
                id = "$PENDING_PREFIX$now",
                conversationId = conversationId,
                senderId = messengerRepository.currentUserId ?: "",
                senderDisplayName = "",
                content = content,
                createdAt = now,
                isMine = true,
                type = type,
                durationMs = durationMs,
                readStatus = MessageReadStatus.SENDING,
            )
        }

        // Pending entries already confirmed by the current server list are dropped before the new
        // one is added, and the list is republished with a scroll request.
        private fun addPendingMessage(message: Message) {
            reconcilePendingWithServer(serverMessages)
            pendingMessages.add(message)
            publishMergedMessages(scrollToLatest = true)
        }

        // Removes by exact id; called only on send failure, and callers publish afterwards.
        private fun removePendingMessage(pendingId: String) {
            pendingMessages.removeAll { it.id == pendingId }
        }

        // Called only under messagesMutex, from the observer and the one-shot fetch.
        internal fun publishServerMessages(messages: List<Message>) {
            // Each incoming list replaces what is already held, so edits and deletions made
            // elsewhere show up; distinctBy keeps the first occurrence of each id.
            serverMessages = messages.distinctBy { it.id }.sortedBy { it.createdAt }
            reconcilePendingWithServer(serverMessages)
            publishMergedMessages()
        }

        // Adds the send result to the server list; if the observer already delivered the same id,
        // the earlier copy wins because distinctBy keeps the first occurrence.
        private fun mergeConfirmedMessage(message: Message) {
            serverMessages =
                (serverMessages + message)
                    .distinctBy { it.id }
                    .sortedBy { it.createdAt }
            reconcilePendingWithServer(serverMessages)
            publishMergedMessages(scrollToLatest = true)
        }

        // Server messages get read statuses from the receipts and participants, while pending ones
        // keep SENDING; the two groups are joined and sorted by createdAt again so pending bubbles
        // sit in time order.
        internal fun publishMergedMessages(scrollToLatest: Boolean = false) {
            val merged =
                (serverMessages + pendingMessages)
                    .sortedBy { it.createdAt }
            val displayMessages =
                MessengerMapper.withReadStatuses(
                    messages = merged.filterNot { it.id.startsWith(PENDING_PREFIX) },
                    readReceipts = readReceipts,
                    participantIds = participantIds,
                    currentUserId = messengerRepository.currentUserId,
                ) + merged.filter { it.id.startsWith(PENDING_PREFIX) }
            // Sorting is stable, so messages with equal createdAt keep server-before-pending
            // order.
            val sorted = displayMessages.sortedBy { it.createdAt }
            _uiState.update {
                it.copy(
                    messages = sorted,
                    isLoading = false,
                    scrollToLatestTick = if (scrollToLatest) it.scrollToLatestTick + 1 else it.scrollToLatestTick,
                )
            }
        }

        // Drops optimistic messages that already have a matching server copy.
        private fun reconcilePendingWithServer(server: List<Message>) {
            // Each pending message matched by any server message is removed. With attachments, two
            // pending items with the same type and caption can both be removed by one server
            // message.
            pendingMessages.removeAll { pending ->
                server.any { matchesPending(it, pending) }
            }
        }

        private fun matchesPending(
            server: Message,
            pending: Message,
        ): Boolean {
            // A match needs both messages to be the current user's, of the same type and content,
            // and less than two minutes apart. Example: pending at 10000 and server at 70000
            // differ by 60000 and match; at 140000 the gap of 130000 does not.
            if (!pending.isMine || !server.isMine) return false
            if (pending.type != server.type) return false
            if (pending.content != server.content) return false
            return abs(server.createdAt - pending.createdAt) < PENDING_MATCH_WINDOW_MS
        }

        companion object {
            /**
             * Marks ids of optimistic messages; anything with this prefix is excluded from read
             * status mapping, editing and deletion.
             */
            private const val PENDING_PREFIX = "pending-"
            private const val PENDING_MATCH_WINDOW_MS = 120_000L
        }
    }
