/*
 * Holds live-stream screen state in one read-only flow. Two repository subscriptions start at
 * construction and feed it. Active streams also clear the loading flag, while saved streams only
 * replace their list. Tab selection is the only change made from outside.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.feature.reels.domain.repository.LiveStreamsRepository

@HiltViewModel
class LiveStreamsViewModel @Inject constructor(
    private val repository: LiveStreamsRepository
) : ViewModel() {

    /**
     * The current user id is read once here, at construction, and is not refreshed afterwards.
     */
    private val _uiState = MutableStateFlow(
        LiveStreamsUiState(currentUserId = repository.getCurrentUserId())
    )
    val uiState: StateFlow<LiveStreamsUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Collection lasts as long as viewModelScope. The first emission, even an empty list,
            // ends loading.
            repository.observeActiveStreams().collect { streams ->
                _uiState.update { it.copy(liveStreams = streams, isLoading = false) }
            }
        }
        viewModelScope.launch {
            repository.observeSavedStreams().collect { streams ->
                _uiState.update { it.copy(savedStreams = streams) }
            }
        }
    }

    fun selectTab(tab: LiveStreamsTab) {
        _uiState.update { it.copy(selectedTab = tab) }
    }
}
