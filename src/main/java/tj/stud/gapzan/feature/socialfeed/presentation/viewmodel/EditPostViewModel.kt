/*
 * Loads one post, by the id in saved state, when the view model is built and fills the form with
 * its text and image URL. The edit callbacks change a single StateFlow of EditPostUiState. On
 * save, a newly picked image is uploaded first, and then an update is sent with the content, the
 * resolved image URL and the hashtags taken from the text. Success is reported once through a
 * Saved event on a SharedFlow, while failures appear as formatted error messages in the state.
 */
package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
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
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.socialfeed.domain.model.UpdatePostRequest
import tj.stud.gapzan.feature.socialfeed.domain.usecase.GetPostUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.UpdatePostUseCase
import tj.stud.gapzan.feature.socialfeed.domain.usecase.UploadPostImageUseCase

@HiltViewModel
class EditPostViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val getPostUseCase: GetPostUseCase,
    private val updatePostUseCase: UpdatePostUseCase,
    private val uploadPostImageUseCase: UploadPostImageUseCase
) : ViewModel() {

    /**
     * A missing id becomes blank, which loadPost treats as not found without calling the use case.
     */
    private val postId: String = savedStateHandle.get<String>("postId") ?: ""

    private val _uiState = MutableStateFlow(EditPostUiState())
    val uiState: StateFlow<EditPostUiState> = _uiState.asStateFlow()

    /**
     * No replay is configured, so a Saved event emitted while nothing collects is not delivered to
     * a later collector.
     */
    private val _events = MutableSharedFlow<EditPostEvent>()
    val events: SharedFlow<EditPostEvent> = _events.asSharedFlow()

    /**
     * A fixed tag list exposed to the screen; nothing in this view model reads it.
     */
    val suggestedHashtags = listOf("GapZan", "наука", "учёба", "новости", "жизнь", "идеи")

    /**
     * isLoading starts true in the state defaults and is cleared by each branch of loadPost.
     */
    init {
        loadPost()
    }

    private fun loadPost() {
        if (postId.isBlank()) {
            _uiState.update { it.copy(isLoading = false, errorMessage = "Post not found") }
            return
        }
        viewModelScope.launch {
            when (val result = getPostUseCase(postId)) {
                is AppResult.Success -> {
                    val post = result.data
                    _uiState.update {
                        it.copy(
                            content = post.content,
                            existingImageUrl = post.imageUrl,
                            isLoading = false,
                            errorMessage = null
                        )
                    }
                }

                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = errorFormatter.format(result.exception)
                        )
                    }
                }

                is AppResult.Loading -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun onContentChange(value: String) {
        _uiState.update { it.copy(content = value) }
    }

    /**
     * Resets imageRemoved so a replacement picked after removal still shows in previewUri, and
     * clears any earlier error.
     */
    fun onImagePicked(uri: Uri) {
        _uiState.update { it.copy(imageUri = uri, imageRemoved = false, errorMessage = null) }
    }

    /**
     * Drops a picked image as well as flagging the stored one, so previewUri becomes null and save
     * sends a null image URL.
     */
    fun onRemoveImage() {
        _uiState.update { it.copy(imageUri = null, imageRemoved = true) }
    }

    fun appendHashtag(tag: String) {
        _uiState.update { state ->
            state.copy(content = HashtagUtils.appendTag(state.content, tag))
        }
    }

    /**
     * Validation uses previewUri, so a post that keeps only its stored image passes even with
     * blank text.
     */
    fun save() {
        // Snapshot taken before launching; the coroutine uses it throughout, so edits made while
        // publishing are not part of this save.
        val state = _uiState.value
        if (state.content.isBlank() && state.previewUri == null) {
            _uiState.update { it.copy(errorMessage = "Add text or photo") }
            return
        }

        viewModelScope.launch {
            // The upload error branch and every update result branch set this back to false.
            _uiState.update { it.copy(isPublishing = true, errorMessage = null) }

            // The image URL is chosen as follows: a new pick gives the upload result, removal
            // gives null, and otherwise the existing URL is kept. For example, editing only the
            // text resends the post's current imageUrl unchanged.
            val imageUrl = if (state.imageUri != null) {
                when (val upload = uploadPostImageUseCase(state.imageUri)) {
                    is AppResult.Success -> upload.data
                    is AppResult.Error -> {
                        _uiState.update {
                            it.copy(
                                isPublishing = false,
                                errorMessage = errorFormatter.format(upload.exception)
                            )
                        }
                        // Ends the save without calling updatePostUseCase, leaving the form intact
                        // for another try.
                        return@launch
                    }

                    is AppResult.Loading -> return@launch
                }
            } else when {
                state.imageRemoved -> null
                else -> state.existingImageUrl
            }

            // Hashtags come from the snapshot text, so they match the content sent in the same
            // request.
            val hashtags = HashtagUtils.extract(state.content)

            when (
                val result = updatePostUseCase(
                    UpdatePostRequest(
                        postId = postId,
                        content = state.content,
                        imageUrl = imageUrl,
                        hashtags = hashtags
                    )
                )
            ) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isPublishing = false) }
                    // State is reset before the event, so the screen already sees isPublishing
                    // false when it reacts to Saved.
                    _events.emit(EditPostEvent.Saved)
                }

                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(
                            isPublishing = false,
                            errorMessage = errorFormatter.format(result.exception)
                        )
                    }
                }

                is AppResult.Loading -> _uiState.update { it.copy(isPublishing = false) }
            }
        }
    }
}
