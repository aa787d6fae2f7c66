/*
 * Holds the events list screen state. refresh loads upcoming and personal events into one
 * StateFlow, and onQueryChange debounces search input and writes results into that same state.
 * One-off navigation requests go out through a separate SharedFlow. Failed loads fall back to
 * empty lists rather than an error state.
 */
package tj.stud.gapzan.feature.events.presentation.viewmodel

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
import tj.stud.gapzan.feature.events.domain.usecase.GetMyEventsUseCase
import tj.stud.gapzan.feature.events.domain.usecase.GetUpcomingEventsUseCase
import tj.stud.gapzan.feature.events.domain.usecase.SearchEventsUseCase

class EventsListViewModel @Inject constructor(
    private val getUpcomingEventsUseCase: GetUpcomingEventsUseCase,
    private val getMyEventsUseCase: GetMyEventsUseCase,
    private val searchEventsUseCase: SearchEventsUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(EventsListUiState())
    val uiState: StateFlow<EventsListUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<EventsListEvent>()
    val events: SharedFlow<EventsListEvent> = _events.asSharedFlow()

    /**
     * Holds the pending search so each new keystroke cancels the previous one; a cancelled job
     * never writes its results.
     */
    private var searchTask: Job? = null

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // The two use cases run one after the other, not in parallel, and any non-Success
            // result becomes an empty list.
            val upcoming = when (val r = getUpcomingEventsUseCase()) {
                is AppResult.Success -> r.data
                else -> emptyList()
            }
            val mine = when (val r = getMyEventsUseCase()) {
                is AppResult.Success -> r.data
                else -> emptyList()
            }
            _uiState.update {
                it.copy(upcoming = upcoming, mine = mine, isLoading = false)
            }
        }
    }

    fun onTabChange(tab: EventsTab) = _uiState.update { it.copy(tab = tab) }

    fun onQueryChange(query: String) {
        _uiState.update { it.copy(query = query) }
        searchTask?.cancel()
        // Queries shorter than two characters, such as "a", clear the results and stop the spinner
        // without calling the search use case.
        if (query.length < 2) { _uiState.update { it.copy(searchResults = emptyList(), isSearching = false) }; return }
        // Debounce typing before searching
        searchTask = viewModelScope.launch {
            // If another onQueryChange arrives within 300 ms, cancel() ends this delay and this
            // search never starts.
            delay(300)
            _uiState.update { it.copy(isSearching = true) }
            when (val r = searchEventsUseCase(query)) {
                is AppResult.Success -> _uiState.update { it.copy(searchResults = r.data, isSearching = false) }
                else -> _uiState.update { it.copy(isSearching = false) }
            }
        }
    }

    /**
     * With no replay, an emit made while nothing collects is dropped; while collectors exist, emit
     * suspends until each one receives it.
     */
    fun onCreateClick() = viewModelScope.launch { _events.emit(EventsListEvent.NavigateToCreate) }
    fun onEventClick(eventId: String) = viewModelScope.launch { _events.emit(EventsListEvent.NavigateToDetail(eventId)) }
}
