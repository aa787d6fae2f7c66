/*
 * Drives the comments screen for one post: it loads comments on creation, tracks the draft text
 * and sends new comments. All screen state lives in a single StateFlow of CommentsUiState, and
 * each step replaces that state through update with copy. Sending first runs content moderation
 * under a comment id made on the device. It then saves the comment with a visibility flag taken
 * from the moderation outcome. Finally it appends the saved comment to the local list instead of
 * reloading.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.moderation.ModerateUploadedContentUseCase
import tj.stud.gapzan.core.domain.moderation.CommentModerationIds
import tj.stud.gapzan.core.domain.moderation.ContentModerationInput
import tj.stud.gapzan.core.domain.moderation.ContentModerationType
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.socialfeed.domain.usecase.AddCommentUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.GetCommentsUseCase

@HiltViewModel
class CommentsViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val getCommentsUseCase: GetCommentsUseCase,
    private val addCommentUseCase: AddCommentUseCase,
    private val moderateContent: ModerateUploadedContentUseCase
) : ViewModel() {

    /**
     * Reads the same "postId" key that FeedRoutes declares as ARG_POST_ID; if the key is absent,
     * an empty string is passed to every use case below.
     */
    private val postId: String = savedStateHandle["postId"] ?: ""

    private val _uiState = MutableStateFlow(CommentsUiState())
    val uiState: StateFlow<CommentsUiState> = _uiState.asStateFlow()

    init {
        loadComments()
    }

    /**
     * On success the loaded comments replace the list. On error the existing comments stay and a
     * formatted message is shown. Any other result only clears the loading flag.
     */
    fun loadComments() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            when (val result = getCommentsUseCase(postId)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        comments = result.data,
                        isLoading = false
                    )
                }

                is AppResult.Error -> _uiState.update {
                    it.copy(
                        errorMessage = errorFormatter.format(result.exception),
                        isLoading = false
                    )
                }

                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun onInputChange(value: String) {
        _uiState.update { it.copy(input = value) }
    }

    fun sendComment() {
        // The trimmed text is both checked and sent, so "  hi " is stored as "hi". Whitespace-only
        // input returns at once without touching isSending or errorMessage.
        val content = _uiState.value.input.trim()
        if (content.isBlank()) {
            return
        }
        viewModelScope.launch {
            // Clears any earlier error so that a message left over from a previous attempt does
            // not stay on screen during a new send.
            _uiState.update { it.copy(isSending = true, errorMessage = null) }
            // The id is created here so that moderation and the saved comment refer to the same
            // comment through CommentModerationIds.posts.
            val commentId = UUID.randomUUID().toString()
            // Approved comments are saved visible. PendingReview comments are still saved but with
            // visible false. Rejected and Failed outcomes stop before saving.
            val visible = when (
                val moderation = try {
                    moderateContent(
                        ContentModerationInput(
                            contentType = ContentModerationType.COMMENT,
                            contentId = CommentModerationIds.posts(
                                postId = postId,
                                commentId = commentId
                            ),
                            description = content
                        )
                    )
                } catch (e: Throwable) {
                    // A thrown moderation error becomes a user-facing message, and return@launch
                    // ends the send without saving.
                    _uiState.update {
                        it.copy(
                            isSending = false,
                            errorMessage = errorFormatter.format(e)
                        )
                    }
                    return@launch
                }
            ) {
                is ModerateUploadedContentUseCase.Result.Rejected,
                is ModerateUploadedContentUseCase.Result.Failed -> {
                    // Shows the message supplied by the moderation result and keeps the draft
                    // input, so the text can be edited and sent again.
                    _uiState.update {
                        it.copy(
                            isSending = false,
                            errorMessage = moderation.userMessage
                        )
                    }
                    return@launch
                }

                is ModerateUploadedContentUseCase.Result.Approved -> true
                is ModerateUploadedContentUseCase.Result.PendingReview -> false
            }
            // With makes the AppResult the receiver, so this.data and this.exception below refer
            // to the save result.
            with(addCommentUseCase(AddCommentUseCase.Params(postId, content, commentId, visible))) {
                when (this) {
                    is AppResult.Success -> _uiState.update {
                        // The draft is cleared only after a successful save. The returned comment
                        // is appended to the end of the current list.
                        it.copy(
                            comments = it.comments + this.data,
                            input = "",
                            isSending = false
                        )
                    }

                    is AppResult.Error -> _uiState.update {
                        // A failed save keeps both the draft input and the existing list, and only
                        // shows the formatted error.
                        it.copy(
                            errorMessage = errorFormatter.format(this.exception),
                            isSending = false
                        )
                    }

                    else -> _uiState.update { it.copy(isSending = false) }
                }
            }
        }
    }
}
