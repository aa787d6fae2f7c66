/*
 * Loads one reel by the id passed in navigation arguments, lets the user edit its caption and
 * category, and saves the changes back. Every change goes through the single StateFlow of
 * EditReelUiState, and a successful save is also announced once on the events flow. Loading starts
 * from init, so edits made before it finishes are overwritten by the loaded reel's values.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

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
import tj.stud.gapzan.feature.reels.domain.model.ReelContentCategory
import tj.stud.gapzan.feature.reels.domain.model.UpdateReelRequest
import tj.stud.gapzan.feature.reels.domain.usecase.GetReelUseCase
import tj.stud.gapzan.feature.reels.domain.usecase.UpdateReelUseCase

@HiltViewModel
class EditReelViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val getReelUseCase: GetReelUseCase,
    private val updateReelUseCase: UpdateReelUseCase
) : ViewModel() {

    /**
     * A missing argument becomes an empty id, which load turns into a "Reel not found" error
     * without calling the use case.
     */
    private val reelId: String = savedStateHandle.get<String>("reelId") ?: ""

    private val _uiState = MutableStateFlow(EditReelUiState())
    val uiState: StateFlow<EditReelUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, a Saved event emitted while nothing is collecting is lost rather
     * than redelivered later.
     */
    private val _events = MutableSharedFlow<EditReelEvent>()
    val events: SharedFlow<EditReelEvent> = _events.asSharedFlow()

    init {
        load()
    }

    fun onCaptionChange(value: String) = _uiState.update { it.copy(caption = value) }

    fun onCategoryChange(category: ReelContentCategory) = _uiState.update { it.copy(category = category) }

    /**
     * HashtagUtils decides how the tag is joined to the caption, and the hashtags list then
     * follows from the new caption.
     */
    fun appendHashtag(tag: String) {
        _uiState.update { state ->
            state.copy(caption = HashtagUtils.appendTag(state.caption, tag))
        }
    }

    fun save() {
        // The snapshot taken here is what gets sent, so typing after save starts does not change
        // the request, and a whitespace-only caption counts as blank.
        val state = _uiState.value
        if (state.caption.isBlank()) {
            _uiState.update { it.copy(errorMessage = "Caption is required") }
            return
        }

        viewModelScope.launch {
            // Clearing errorMessage here hides an earlier failure while the request runs.
            _uiState.update { it.copy(isSaving = true, errorMessage = null) }
            val result = updateReelUseCase(
                UpdateReelRequest(
                    reelId = reelId,
                    caption = state.caption,
                    contentCategory = state.category,
                    hashtags = HashtagUtils.extract(state.caption)
                )
            )
            // Every branch resets isSaving, and any result other than Success or Error just ends
            // saving, with no message or event.
            when (result) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isSaving = false) }
                    _events.emit(EditReelEvent.Saved)
                }
                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(
                            isSaving = false,
                            errorMessage = errorFormatter.format(result.exception)
                        )
                    }
                }
                else -> _uiState.update { it.copy(isSaving = false) }
            }
        }
    }

    /**
     * A fixed tag list offered to the UI, not tied to the loaded reel or its category.
     */
    val suggestedHashtags = listOf("наука", "образование", "здоровье", "технологии", "экология", "история")

    private fun load() {
        if (reelId.isBlank()) {
            _uiState.update { it.copy(isLoading = false, errorMessage = "Reel not found") }
            return
        }
        viewModelScope.launch {
            // isLoading stays true from the default state until one of these branches runs, and
            // errors go through errorFormatter just as in save.
            when (val result = getReelUseCase(reelId)) {
                is AppResult.Success -> {
                    val reel = result.data
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            caption = reel.caption,
                            category = reel.contentCategory,
                            videoUrl = reel.videoUrl,
                            errorMessage = null
                        )
                    }
                }
                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = errorFormatter.format(result.exception))
                    }
                }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
