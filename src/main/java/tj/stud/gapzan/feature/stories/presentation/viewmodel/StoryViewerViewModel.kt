/*
 * Loads the stories of the user whose id comes from saved state as soon as the view model is
 * built, and exposes them with a current index and loading and error flags as one state flow. Taps
 * move the index forward or back, and each move launches a call that marks the newly shown story
 * as viewed. When the loaded list is empty, or a forward tap comes on the last story, a Finished
 * event goes out on a separate shared flow.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel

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
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.stories.domain.usecase.GetStoriesForUserUseCase
import tj.stud.gapzan.feature.stories.domain.usecase.MarkStoryViewedUseCase

@HiltViewModel
class StoryViewerViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val getStoriesForUserUseCase: GetStoriesForUserUseCase,
    private val markStoryViewedUseCase: MarkStoryViewedUseCase
) : ViewModel() {
    /**
     * checkNotNull throws IllegalStateException when the "userId" entry is missing, so the view
     * model cannot be built without it.
     */
    private val userId: String = checkNotNull(savedStateHandle.get<String>("userId"))

    private val _uiState = MutableStateFlow(StoryViewerUiState())
    val uiState: StateFlow<StoryViewerUiState> = _uiState.asStateFlow()

    /**
     * Has no replay, so an event emitted while nothing collects is dropped.
     */
    private val _events = MutableSharedFlow<StoryViewerEvent>()

    /** Emits [StoryViewerEvent.Finished] when there are no stories or the viewer moves past the last one. */
    val events: SharedFlow<StoryViewerEvent> = _events.asSharedFlow()

    init {
        loadStories()
    }

    private fun loadStories() {
        viewModelScope.launch {
            when (val result = getStoriesForUserUseCase(userId)) {
                is AppResult.Success -> {
                    val stories = result.data
                    if (stories.isEmpty()) {
                        _uiState.update { it.copy(isLoading = false) }
                        // Waits for the screen's collector, so the event is not lost before it starts.
                        _events.subscriptionCount.first { it > 0 }
                        _events.emit(StoryViewerEvent.Finished)
                    } else {
                        // The stories and the end of loading are set in one update, so collectors
                        // never see the list while loading is still true.
                        _uiState.update { it.copy(stories = stories, isLoading = false) }
                        markCurrentViewed()
                    }
                }

                is AppResult.Error -> {
                    // Only the loading flag and the formatted message change here.
                    _uiState.update { it.copy(isLoading = false, errorMessage = errorFormatter.format(result.exception)) }
                }

                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun onTapNext() {
        val state = _uiState.value
        // With three stories lastIndex is 2: index 1 moves to 2 and marks it, index 2 emits
        // Finished. An empty list gives lastIndex -1, so a tap emits Finished.
        if (state.currentIndex < state.stories.lastIndex) {
            _uiState.update { it.copy(currentIndex = it.currentIndex + 1) }
            markCurrentViewed()
        } else {
            // Past the last story: signal that viewing is finished
            viewModelScope.launch { _events.emit(StoryViewerEvent.Finished) }
        }
    }

    fun onTapPrevious() {
        val state = _uiState.value
        if (state.currentIndex > 0) {
            _uiState.update { it.copy(currentIndex = it.currentIndex - 1) }
            markCurrentViewed()
        }
        // On the very first story, ignore previous tap (do not close)
    }

    private fun markCurrentViewed() {
        // getOrNull returns null for an empty list or an index out of range, and then nothing is
        // marked.
        val story = _uiState.value.stories.getOrNull(_uiState.value.currentIndex) ?: return
        // The use case's result is not read.
        viewModelScope.launch { markStoryViewedUseCase(story.id) }
    }
}
