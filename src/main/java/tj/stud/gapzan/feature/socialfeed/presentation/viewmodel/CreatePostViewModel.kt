/*
 * Holds the state of a post-composing screen and runs publishing as one coroutine: upload the
 * picked image if there is one, send the text, tags and image URL to moderation, then store the
 * post with a visibility and status chosen from the moderation verdict. Every edit goes through
 * _uiState.update, and all of them except onRemoveImage clear errorMessage. publish works from a
 * snapshot of the state taken when it is called, so edits made while it runs do not reach the
 * request. Results reach the UI in two ways: lasting fields in uiState, and one-off
 * CreatePostEvent values on events after the post is stored.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel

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
import tj.stud.gapzan.feature.socialfeed.domain.model.CreatePostRequest
import tj.stud.gapzan.feature.socialfeed.domain.usecase.CreatePostUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.UploadPostImageUseCase

@HiltViewModel
class CreatePostViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val createPostUseCase: CreatePostUseCase,
    private val uploadPostImageUseCase: UploadPostImageUseCase,
    private val moderateContent: ModerateUploadedContentUseCase,
) : ViewModel() {
    private val _uiState = MutableStateFlow(CreatePostUiState())
    val uiState: StateFlow<CreatePostUiState> = _uiState.asStateFlow()

    /**
     * With the default MutableSharedFlow settings there is no replay and no buffer. emit suspends
     * until every current collector has taken the event, and an event emitted with no collector is
     * dropped.
     */
    private val _events = MutableSharedFlow<tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.CreatePostEvent>()
    val events: SharedFlow<tj.stud.gapzan.feature.socialfeed.presentation.viewmodel.CreatePostEvent> = _events.asSharedFlow()

    /**
     * A fixed list, the same for every instance and kept outside uiState, so it never changes
     * while the screen is open.
     */
    val suggestedHashtags: List<String> = listOf("GapZan", "наука", "учёба", "новости", "жизнь", "идеи")

    /**
     * Clearing errorMessage here makes a validation or upload error disappear as soon as the user
     * types again.
     */
    fun onContentChange(value: String) {
        _uiState.update {
            it.copy(
                content = value,
                errorMessage = null,
            )
        }
    }

    fun onImagePicked(uri: Uri) {
        _uiState.update { it.copy(imageUri = uri, errorMessage = null) }
    }

    /**
     * Unlike the other edits, this leaves errorMessage as it was.
     */
    fun onRemoveImage() {
        _uiState.update { it.copy(imageUri = null) }
    }

    /**
     * The new content comes from HashtagUtils.appendTag applied to the current content, so spacing
     * and any duplicate handling depend on that helper.
     */
    fun appendHashtag(tag: String) {
        _uiState.update { it.copy(content = HashtagUtils.appendTag(it.content, tag), errorMessage = null) }
    }

    /**
     * The empty check runs before the coroutine starts. For example, content "   " with no image
     * sets the error and launches nothing, while the same blank text with an image goes ahead.
     */
    fun publish() {
        // Every later step reads this snapshot, not the live state.
        val state = _uiState.value
        if (state.content.isBlank() && state.imageUri == null) {
            _uiState.update { it.copy(errorMessage = "Add text or photo") }
            return
        }

        viewModelScope.launch {
            _uiState.update {
                it.copy(
                    isLoading = true,
                    statusMessage = "Проверяется...",
                    errorMessage = null,
                )
            }
            // imageUrl stays null when no image was picked, and that later selects
            // ContentModerationType.POST.
            var imageUrl: String? = null
            val localImageUri = state.imageUri

            if (localImageUri != null) {
                when (val uploadResult = uploadPostImageUseCase(localImageUri)) {
                    is tj.stud.gapzan.core.common.result.AppResult.Success -> {
                        imageUrl = uploadResult.data
                    }

                    is tj.stud.gapzan.core.common.result.AppResult.Error -> {
                        // An upload error stops publishing before moderation or storage, and shows
                        // the exception through errorFormatter.
                        _uiState.update {
                            it.copy(
                                isLoading = false,
                                errorMessage = errorFormatter.format(uploadResult.exception),
                            )
                        }
                        return@launch
                    }

                    else -> return@launch
                }
            }

            // One id is generated per publish and shared by the moderation input and the
            // CreatePostRequest, so both refer to the same item.
            val contentId = UUID.randomUUID().toString()
            // The same extracted tag list is sent to moderation and stored with the post.
            val tags = HashtagUtils.extract(state.content)
            val moderationResult = runCatching {
                // contentType is PHOTO only when the upload returned a URL, and POST otherwise.
                moderateContent(
                    ContentModerationInput(
                        contentType = if (imageUrl != null) ContentModerationType.PHOTO else ContentModerationType.POST,
                        contentId = contentId,
                        mediaUrl = imageUrl,
                        description = state.content,
                        hashtags = tags,
                    ),
                )
            }.getOrElse { error ->
                _uiState.update {
                    // An exception thrown by moderation ends publishing here, with the loading
                    // flag and status cleared and the error formatted for the user.
                    it.copy(
                        isLoading = false,
                        statusMessage = null,
                        errorMessage = errorFormatter.format(error),
                    )
                }
                return@launch
            }

            // Rejected and Failed both stop with the message moderation supplied, Approved stores
            // the post as public and approved, and PendingReview stores it as hidden and
            // pending_review with pending set.
            when (moderationResult) {
                is ModerateUploadedContentUseCase.Result.Rejected,
                is ModerateUploadedContentUseCase.Result.Failed,
                -> {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            statusMessage = null,
                            errorMessage = moderationResult.userMessage,
                        )
                    }
                    return@launch
                }

                is ModerateUploadedContentUseCase.Result.Approved -> {
                    createPost(
                        state = state,
                        imageUrl = imageUrl,
                        tags = tags,
                        contentId = contentId,
                        visibility = "public",
                        moderationStatus = "approved",
                        userMessage = moderationResult.userMessage,
                        pending = false,
                    )
                }

                is ModerateUploadedContentUseCase.Result.PendingReview -> {
                    // Posts awaiting review are stored hidden until moderation completes.
                    createPost(
                        state = state,
                        imageUrl = imageUrl,
                        tags = tags,
                        contentId = contentId,
                        visibility = "hidden",
                        moderationStatus = "pending_review",
                        userMessage = moderationResult.userMessage,
                        pending = true,
                    )
                }
            }
        }
    }

    /**
     * Builds the request from the snapshot plus the moderation-derived fields, calls the use case,
     * and on success picks the event type from pending.
     */
    private suspend fun createPost(
        state: CreatePostUiState,
        imageUrl: String?,
        tags: List<String>,
        contentId: String,
        visibility: String,
        moderationStatus: String,
        userMessage: String?,
        pending: Boolean,
    ) {
        val request = CreatePostRequest(
            content = state.content,
            imageUrl = imageUrl,
            hashtags = tags,
            contentId = contentId,
            visibility = visibility,
            moderationStatus = moderationStatus,
        )

        when (val result = createPostUseCase(request)) {
            is tj.stud.gapzan.core.common.result.AppResult.Success -> {
                // statusMessage takes moderation's userMessage, which can be null, so the status
                // line may end up empty after a successful publish.
                _uiState.update { it.copy(isLoading = false, statusMessage = userMessage) }
                // pending is true only on the PendingReview path, and there the event carries the
                // moderation message.
                if (pending) {
                    _events.emit(CreatePostEvent.ModerationPending(userMessage))
                } else {
                    _events.emit(CreatePostEvent.Published)
                }
            }

            is tj.stud.gapzan.core.common.result.AppResult.Error -> {
                // Storage errors go through the same errorFormatter as upload errors.
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = errorFormatter.format(result.exception),
                    )
                }
            }
            else -> _uiState.update { it.copy(isLoading = false) }
        }
    }
}
