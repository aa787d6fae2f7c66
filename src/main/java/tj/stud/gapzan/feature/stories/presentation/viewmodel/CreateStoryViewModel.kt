/*
 * Drives the screen that builds and publishes a story. Caption and media choices from the UI go
 * into one immutable state held in a StateFlow. publish runs upload, then moderation, then story
 * creation in viewModelScope. Each stage writes its outcome back into that state, and only a
 * successful creation sends a one-shot event saying the story was published or is waiting for
 * review. The caption and media snapshot taken when publish starts is what gets moderated and
 * saved, so later edits do not reach that run.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.common.text.HashtagUtils
import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase
import tj.stud.gapzan.core.domain.moderation.ContentModerationInput
import tj.stud.gapzan.core.domain.moderation.ContentModerationType
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.stories.domain.model.CreateStoryRequest
import tj.stud.gapzan.feature.stories.domain.model.StoryMediaType
import tj.stud.gapzan.feature.stories.domain.usecase.CreateStoryUseCase
import tj.stud.gapzan.feature.stories.domain.usecase.UploadStoryMediaUseCase

@HiltViewModel
class CreateStoryViewModel @Inject
constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val uploadStoryMediaUseCase: UploadStoryMediaUseCase,
    private val createStoryUseCase: CreateStoryUseCase,
    private val moderateContent: ModerateUploadedContentUseCase,
) : ViewModel() {

    // All screen data lives in one CreateStoryUiState, and every change goes through update with
    // copy, so concurrent updates cannot overwrite each other's fields.
    private val _uiState = MutableStateFlow(CreateStoryUiState())
    val uiState: StateFlow<CreateStoryUiState> = _uiState.asStateFlow()

    // No replay or buffer is configured, so an event emitted while nothing is collecting is
    // dropped; the screen has to be collecting before publish finishes.
    private val _events = MutableSharedFlow<CreateStoryEvent>()
    val events: SharedFlow<CreateStoryEvent> = _events.asSharedFlow()

    // A fixed list offered to the UI; choosing one of these goes through appendHashtag.
    val suggestedHashtags = listOf("GapZan", "день", "настроение", "друзья", "учёба")

    // Editing the caption or picking media clears any shown error, so a stale message disappears
    // once the user reacts to it.
    fun onCaptionChange(value: String) {
        _uiState.update { it.copy(caption = value, errorMessage = null) }
    }

    fun onImagePicked(uri: Uri) {
        _uiState.update { it.copy(mediaUri = uri, mediaType = StoryMediaType.IMAGE, errorMessage = null) }
    }

    // Same as onImagePicked, but marks the media as video; that type is passed both to the upload
    // and to the created story.
    fun onVideoPicked(uri: Uri) {
        _uiState.update { it.copy(mediaUri = uri, mediaType = StoryMediaType.VIDEO, errorMessage = null) }
    }

    // Only the uri is cleared; mediaType keeps its last value until another pick.
    fun onRemoveMedia() {
        _uiState.update { it.copy(mediaUri = null) }
    }

    // HashtagUtils.appendTag decides how the tag joins the existing caption. Hashtags are later
    // extracted again from the caption text, so a tag only counts if it is still in the caption at
    // publish time.
    fun appendHashtag(tag: String) {
        _uiState.update { it.copy(caption = HashtagUtils.appendTag(it.caption, tag), errorMessage = null) }
    }

    fun publish() {
        // The state is read once here, and the coroutine below uses this snapshot for uri, media
        // type and caption.
        val state = _uiState.value
        val mediaUri = state.mediaUri
        // Without media nothing is uploaded and no coroutine starts; only the error message is
        // set.
        if (mediaUri == null) {
            _uiState.update { it.copy(errorMessage = "Select media") }
            return
        }
        viewModelScope.launch {
            _uiState.update {
                it.copy(isLoading = true, statusMessage = "Проверяется...", errorMessage = null)
            }
            // A successful upload yields the media URL in upload.data, which both the moderation
            // input and the story request reuse.
            when (
                val upload = uploadStoryMediaUseCase(
                    UploadStoryMediaUseCase.Params(mediaUri, state.mediaType)
                )
            ) {
                is AppResult.Success -> {
                    // One id is shared between the moderation check and the created story (as
                    // contentId), so both refer to the same draft.
                    val draftId = UUID.randomUUID().toString()
                    // Hashtags are parsed from the caption once, and the same list goes to
                    // moderation and to creation.
                    val hashtags = HashtagUtils.extract(state.caption)
                    // Any exception thrown by the moderation call is caught here and shown through
                    // errorFormatter instead of escaping the coroutine.
                    runCatching {
                        moderateContent(
                            ContentModerationInput(
                                contentType = ContentModerationType.STORY,
                                contentId = draftId,
                                mediaUrl = upload.data,
                                description = state.caption,
                                hashtags = hashtags,
                            ),
                        )
                    }.fold(
                        onSuccess = { moderation ->
                            when (moderation) {
                                is ModerateUploadedContentUseCase.Result.Rejected,
                                is ModerateUploadedContentUseCase.Result.Failed -> {
                                    // Rejected and Failed both end the run here. Loading and
                                    // status are cleared, the moderation userMessage becomes the
                                    // error, and no story is created.
                                    _uiState.update {
                                        it.copy(
                                            isLoading = false,
                                            statusMessage = null,
                                            errorMessage = moderation.userMessage,
                                        )
                                    }
                                    return@launch
                                }
                                is ModerateUploadedContentUseCase.Result.Approved -> {
                                    // Approved content is saved visible with status "approved",
                                    // and the run ends with the Published event.
                                    createStory(
                                        upload.data,
                                        state,
                                        hashtags,
                                        draftId,
                                        isVisible = true,
                                        moderationStatus = "approved",
                                        statusMessage = moderation.userMessage,
                                        emitPending = false,
                                    )
                                }
                                is ModerateUploadedContentUseCase.Result.PendingReview -> {
                                    // Content that needs review is saved hidden with status
                                    // "pending_review", and the screen gets ModerationPending
                                    // carrying the moderation message.
                                    createStory(
                                        upload.data,
                                        state,
                                        hashtags,
                                        draftId,
                                        isVisible = false,
                                        moderationStatus = "pending_review",
                                        statusMessage = moderation.userMessage,
                                        emitPending = true,
                                    )
                                }
                            }
                        },
                        onFailure = { error ->
                            _uiState.update {
                                it.copy(
                                    isLoading = false,
                                    statusMessage = null,
                                    errorMessage = errorFormatter.format(error),
                                )
                            }
                        },
                    )
                }
                is AppResult.Error ->
                    _uiState.update {
                        // An upload error ends the run before moderation; only loading and the
                        // error message are changed.
                        it.copy(
                            isLoading = false,
                            errorMessage = errorFormatter.format(upload.exception),
                        )
                    }
                AppResult.Loading -> Unit
            }
        }
    }

    // Saves the story with the shared draftId as contentId, so it matches the moderation record,
    // and then reports the outcome. The caller picks visibility, the status string and which event
    // to emit from the moderation result.
    private suspend fun createStory(
        mediaUrl: String,
        state: CreateStoryUiState,
        hashtags: List<String>,
        draftId: String,
        isVisible: Boolean,
        moderationStatus: String,
        statusMessage: String?,
        emitPending: Boolean,
    ) {
        when (
            val result = createStoryUseCase(
                CreateStoryRequest(
                    mediaUrl = mediaUrl,
                    mediaType = state.mediaType,
                    caption = state.caption,
                    hashtags = hashtags,
                    contentId = draftId,
                    visible = isVisible,
                    moderationStatus = moderationStatus,
                ),
            )
        ) {
            is AppResult.Success -> {
                // errorMessage was already cleared when publish started, so after a successful
                // save only the moderation message remains as the status.
                _uiState.update { it.copy(isLoading = false, statusMessage = statusMessage) }
                if (emitPending) {
                    _events.emit(CreateStoryEvent.ModerationPending(statusMessage))
                } else {
                    _events.emit(CreateStoryEvent.Published)
                }
            }
            is AppResult.Error ->
                _uiState.update {
                    // A failed save stops loading and shows the formatted error, and no event is
                    // emitted.
                    it.copy(
                        isLoading = false,
                        errorMessage = errorFormatter.format(result.exception),
                    )
                }
            // A Loading result here only clears isLoading and emits no event.
            AppResult.Loading -> _uiState.update { it.copy(isLoading = false) }
        }
    }
}
