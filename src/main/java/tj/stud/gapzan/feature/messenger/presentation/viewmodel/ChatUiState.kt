package tj.stud.gapzan.feature.messenger.presentation.viewmodel

import tj.stud.gapzan.feature.messenger.domain.model.Message
import tj.stud.gapzan.feature.messenger.domain.repository.ChatUserPick

/**
 * Snapshot of the chat screen with only val properties. The defaults describe a screen that is
 * still loading: isLoading starts true and every list is empty. Data-class equality compares every
 * field, so bumping inputSession or scrollToLatestTick gives a state unequal to the previous one
 * even when nothing else changed.
 */
data class ChatUiState(
    val messages: List<Message> = emptyList(),
    val inputText: String = "",
    /** Counter identifying the current composer input session. */
    val inputSession: Int = 0,
    val title: String = "",
    val otherUserId: String = "",
    val otherPhotoUrl: String? = null,
    val isGroup: Boolean = false,
    val participantIds: List<String> = emptyList(),
    val showParticipantPicker: Boolean = false,
    val participantSearchQuery: String = "",
    val participantSearchResults: List<ChatUserPick> = emptyList(),
    val participantRecommendations: List<ChatUserPick> = emptyList(),
    val isSearchingParticipants: Boolean = false,
    val isLoadingParticipantRecommendations: Boolean = false,
    val isAddingParticipant: Boolean = false,
    val isSending: Boolean = false,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    /** Incremented to request a scroll to the latest message. */
    val scrollToLatestTick: Int = 0,
    /** True while a voice message is being recorded. */
    val isRecordingVoice: Boolean = false,
    /** Elapsed duration of the in-progress voice recording in milliseconds. */
    val recordingDurationMs: Long = 0L,
    /** Id of the message awaiting delete confirmation, if any. */
    val messageIdPendingDelete: String? = null,
    /** Message currently being edited, if any. */
    val messagePendingEdit: Message? = null,
    /** Editable text while [messagePendingEdit] is set. */
    val editDraft: String = "",
    val isEditSaving: Boolean = false,
    /** Chat action awaiting confirmation, if any. */
    val chatActionPending: ChatActionPending? = null,
    /** True while a chat action is in progress. */
    val isChatActionInProgress: Boolean = false,
)
