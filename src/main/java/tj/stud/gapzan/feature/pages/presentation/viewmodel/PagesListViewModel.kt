/*
 * Backs a pages list screen. It loads the user's own, followed and discover pages, searches pages
 * as the query changes, and sends navigation events. Screen data lives in one StateFlow that is
 * changed only through copy-based updates. Navigation goes through a SharedFlow that keeps no
 * replay, so an event emitted while nothing collects is dropped.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.pages.domain.usecase.GetDiscoverPagesUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.GetFollowingPagesUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.GetMyPagesUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.SearchPagesUseCase

@HiltViewModel
class PagesListViewModel @Inject constructor(
    private val getMyPagesUseCase: GetMyPagesUseCase,
    private val getFollowingPagesUseCase: GetFollowingPagesUseCase,
    private val getDiscoverPagesUseCase: GetDiscoverPagesUseCase,
    private val searchPagesUseCase: SearchPagesUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(PagesListUiState())
    val uiState: StateFlow<PagesListUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<PagesListEvent>()
    val events: SharedFlow<PagesListEvent> = _events.asSharedFlow()

    init {
        // Starts the first load as soon as the view model is created, so the screen needs no
        // separate start call.
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // The three calls run one after another rather than in parallel.
            val myResult = getMyPagesUseCase(Unit)
            val followingResult = getFollowingPagesUseCase(Unit)
            val discoverResult = getDiscoverPagesUseCase(Unit)
            // Any non-success result becomes an empty list, so a failed load shows as an empty
            // section and no error is kept in state.
            _uiState.update {
                it.copy(
                    isLoading = false,
                    myPages = (myResult as? AppResult.Success)?.data.orEmpty(),
                    followingPages = (followingResult as? AppResult.Success)?.data.orEmpty(),
                    discoverPages = (discoverResult as? AppResult.Success)?.data.orEmpty(),
                )
            }
        }
    }

    fun onQueryChange(value: String) {
        _uiState.update { it.copy(query = value) }
        // The query is stored untrimmed, but the length check uses the trimmed text. For example,
        // " a " trims to "a", which has length 1, so the results are cleared and no search runs.
        if (value.trim().length < 2) {
            _uiState.update { it.copy(searchResults = emptyList()) }
            return
        }
        viewModelScope.launch {
            searchPagesUseCase(value).also { result ->
                if (result is AppResult.Success) {
                    // Searches can finish out of order, so results are applied only if the query
                    // still equals the searched value. A failed search leaves the earlier results
                    // in place.
                    _uiState.update { if (it.query == value) it.copy(searchResults = result.data) else it }
                }
            }
        }
    }

    /**
     * Returns the Job so a caller can wait until the event has been emitted.
     */
    fun onCreateClick(): Job =
        viewModelScope.launch {
            _events.emit(PagesListEvent.NavigateToCreate)
        }

    fun onPageClick(id: String): Job =
        viewModelScope.launch {
            _events.emit(PagesListEvent.NavigateToDetail(id))
        }
}
