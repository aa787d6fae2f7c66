/*
 * Holds the jobs screen state in a StateFlow and sends one-off navigation events through a
 * SharedFlow. Construction triggers refresh, which loads the discover list and then the user's own
 * list and swaps both in together. Typing updates the query at once and starts a cancellable,
 * delayed search, while clicks only emit events for the screen to act on.
 */
package tj.stud.gapzan.feature.jobs.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.jobs.domain.usecase.GetDiscoverJobsUseCase
import tj.stud.gapzan.feature.jobs.domain.usecase.GetMyJobsUseCase
import tj.stud.gapzan.feature.jobs.domain.usecase.SearchJobsUseCase

class JobsListViewModel @Inject constructor(
    private val getDiscoverJobsUseCase: GetDiscoverJobsUseCase,
    private val getMyJobsUseCase: GetMyJobsUseCase,
    private val searchJobsUseCase: SearchJobsUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(JobsListUiState())
    val uiState: StateFlow<JobsListUiState> = _uiState.asStateFlow()

    /**
     * No replay or buffer is set, so an event emitted while nothing collects is dropped rather
     * than kept for later.
     */
    private val _events = MutableSharedFlow<JobsListEvent>()
    val events: SharedFlow<JobsListEvent> = _events.asSharedFlow()

    /**
     * Holds the pending search so that each keystroke can cancel it, which leaves only the newest
     * query able to write results.
     */
    private var searchTask: Job? = null

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // A failed load becomes an empty list, with no error state, so the previous list is
            // replaced rather than kept.
            val discover = getDiscoverJobsUseCase().let { if (it is AppResult.Success) it.data else emptyList() }
            val mine     = getMyJobsUseCase().let { if (it is AppResult.Success) it.data else emptyList() }
            _uiState.update { it.copy(isLoading = false, discover = discover, mine = mine) }
        }
    }

    fun onTabChange(tab: JobsTab) = _uiState.update { it.copy(tab = tab) }

    fun onQueryChange(query: String) {
        _uiState.update { it.copy(query = query) }
        searchTask?.cancel()
        // Queries under two characters clear results, so "a" shows nothing while "ab" searches
        // after the delay and "abc" typed within it cancels "ab".
        if (query.length < 2) { _uiState.update { it.copy(searchResults = emptyList(), isSearching = false) }; return }
        searchTask = viewModelScope.launch {
            // Debounce typing before hitting the search use case
            delay(300)
            // The flag is set only after the delay, so a search cancelled while waiting never
            // shows as searching.
            _uiState.update { it.copy(isSearching = true) }
            searchJobsUseCase(query).let { result ->
                if (result is AppResult.Success) _uiState.update { it.copy(isSearching = false, searchResults = result.data) }
                else _uiState.update { it.copy(isSearching = false) }
            }
        }
    }

    fun onCreateClick() = viewModelScope.launch { _events.emit(JobsListEvent.NavigateToCreate) }

    fun onJobClick(jobId: String) = viewModelScope.launch { _events.emit(JobsListEvent.NavigateToDetail(jobId)) }
}
