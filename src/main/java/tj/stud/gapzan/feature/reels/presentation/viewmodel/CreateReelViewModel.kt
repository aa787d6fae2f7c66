/*
 * Drives the reel-creation screen: it holds the form's caption, category and picked video, checks
 * them locally, then uploads the video, runs content moderation on the uploaded URL and finally
 * creates the reel record. Screen state lives in one StateFlow that every handler changes through
 * copy, while one-shot outcomes go out through a separate SharedFlow of events. `publish` runs the
 * checks and the upload and moderation in that order and hands approved or pending results to
 * `publishReel`, which stores the reel and picks the event.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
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
import tj.stud.gapzan.feature.reels.domain.algorithm.ReelsContentClassifier
import tj.stud.gapzan.feature.reels.domain.model.CreateReelRequest
import tj.stud.gapzan.feature.reels.domain.model.ReelContentCategory
import tj.stud.gapzan.feature.reels.domain.usecase.CreateReelUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.UploadReelVideoUseCase

class CreateReelViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val uploadReelVideoUseCase: UploadReelVideoUseCase,
    private val createReelUseCase: CreateReelUseCase,
    private val moderateContent: ModerateUploadedContentUseCase,
) : ViewModel() {

    /**
     * Single source of truth for the screen; handlers use `update` with `copy`, so each change
     * keeps the other fields as they were.
     */
    private val _uiState = MutableStateFlow(CreateReelUiState())
    val uiState: StateFlow<CreateReelUiState> = _uiState.asStateFlow()

    /**
     * With default settings this flow has no replay or buffer, so an event emitted while nothing
     * collects is lost and is not replayed to a later collector.
     */
    private val _events = MutableSharedFlow<CreateReelEvent>()
    val events: SharedFlow<CreateReelEvent> = _events.asSharedFlow()

    val suggestedHashtags: List<String> = listOf("наука", "образование", "знания", "STEM", "GapZan", "учёба")

    /**
     * Editing the caption clears any earlier error so a stale validation message does not stay on
     * screen.
     */
    fun onCaptionChange(value: String) = _uiState.update { it.copy(caption = value, errorMessage = null) }

    fun onCategoryChange(category: ReelContentCategory) =
        _uiState.update { it.copy(category = category, errorMessage = null) }

    fun onVideoPicked(uri: Uri) {
        _uiState.update { it.copy(videoUri = uri, errorMessage = null) }
    }

    /**
     * Unlike the other handlers this leaves `errorMessage` untouched.
     */
    fun onRemoveVideo() {
        _uiState.update { it.copy(videoUri = null) }
    }

    /**
     * Hashtags are kept only inside the caption text; `publish` later re-extracts them from the
     * caption, so tags added here and tags typed by hand are treated the same.
     */
    fun appendHashtag(tag: String) {
        _uiState.update { state ->
            state.copy(caption = HashtagUtils.appendTag(state.caption, tag), errorMessage = null)
        }
    }

    fun publish() {
        // The state is read once here, so caption or category edits made while the upload runs are
        // not part of this publish.
        val state = _uiState.value
        val uri = state.videoUri
        if (uri == null) {
            _uiState.update { it.copy(errorMessage = "Select a video") }
            return
        }

        // This check runs locally before any network call; a caption the classifier finds not
        // feed-eligible stops publishing with a prompt to describe the educational value.
        val preview = ReelsContentClassifier.evaluate(state.caption, state.category)
        if (!preview.feedEligible) {
            _uiState.update {
                it.copy(errorMessage = "Опишите научную или образовательную пользу видео в подписи.")
            }
            return
        }

        viewModelScope.launch {
            _uiState.update {
                it.copy(isLoading = true, errorMessage = null, statusMessage = "Проверяется...")
            }

            val uploadResult = uploadReelVideoUseCase(uri)
            // Only an `Error` result produces a message; any other non-success result ends the
            // coroutine without changing the state.
            if (uploadResult !is AppResult.Success) {
                if (uploadResult is AppResult.Error) {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = errorFormatter.format(uploadResult.exception),
                        )
                    }
                }
                return@launch
            }

            // The id is made on the device so that moderation and the created reel refer to the
            // same id.
            val reelId = UUID.randomUUID().toString()
            val tags = HashtagUtils.extract(state.caption)
            // Exceptions thrown by moderation become an error message here, while a `Failed`
            // outcome that moderation returns normally is handled in the `when` below.
            val moderation = runCatching {
                moderateContent(
                    ContentModerationInput(
                        contentType = ContentModerationType.REEL,
                        contentId = reelId,
                        mediaUrl = uploadResult.data,
                        title = state.category.storageKey,
                        description = state.caption,
                        hashtags = tags,
                    ),
                )
            }.getOrElse { error ->
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        statusMessage = null,
                        errorMessage = errorFormatter.format(error),
                    )
                }
                return@launch
            }

            // Rejected and failed outcomes only show moderation's message; no reel record is
            // created for them.
            when (moderation) {
                is ModerateUploadedContentUseCase.Result.Rejected,
                is ModerateUploadedContentUseCase.Result.Failed -> {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            statusMessage = null,
                            errorMessage = moderation.userMessage,
                        )
                    }
                }

                is ModerateUploadedContentUseCase.Result.Approved -> {
                    publishReel(
                        videoUrl = uploadResult.data,
                        state = state,
                        tags = tags,
                        reelId = reelId,
                        feedEligible = true,
                        moderationStatus = "approved",
                        statusMessage = moderation.userMessage,
                        pendingReview = false,
                    )
                }

                is ModerateUploadedContentUseCase.Result.PendingReview -> {
                    // A reel awaiting review is still created, but it is stored as not
                    // feed-eligible with status "pending_review", and the screen gets
                    // `ModerationPending` rather than `Published`.
                    publishReel(
                        videoUrl = uploadResult.data,
                        state = state,
                        tags = tags,
                        reelId = reelId,
                        feedEligible = false,
                        moderationStatus = "pending_review",
                        statusMessage = moderation.userMessage,
                        pendingReview = true,
                    )
                }
            }
        }
    }

    /**
     * Creates the reel record from the uploaded URL and the snapshot taken in `publish`, then
     * reports the result. The flags passed in come from the moderation outcome: Approved gives
     * true, "approved", false, and PendingReview gives false, "pending_review", true.
     */
    private suspend fun publishReel(
        videoUrl: String,
        state: CreateReelUiState,
        tags: List<String>,
        reelId: String,
        feedEligible: Boolean,
        moderationStatus: String,
        statusMessage: String,
        pendingReview: Boolean,
    ) {
        val createResult = createReelUseCase(
            CreateReelRequest(
                videoUrl,
                state.caption,
                state.category,
                tags,
                reelId,
                feedEligible,
                moderationStatus,
            ),
        )
        when (createResult) {
            is AppResult.Success -> {
                // The loading flag is cleared and moderation's message is shown before the event
                // is emitted, so the state is already final when a collector reacts.
                _uiState.update {
                    it.copy(isLoading = false, statusMessage = statusMessage)
                }
                if (pendingReview) {
                    _events.emit(CreateReelEvent.ModerationPending(statusMessage))
                } else {
                    _events.emit(CreateReelEvent.Published(createResult.data))
                }
            }
            is AppResult.Error -> _uiState.update {
                // On a create failure the status message from the start of the flow is left as it
                // is and only the formatted error is added.
                it.copy(
                    isLoading = false,
                    errorMessage = errorFormatter.format(createResult.exception),
                )
            }
            else -> _uiState.update { it.copy(isLoading = false) }
        }
    }
}
