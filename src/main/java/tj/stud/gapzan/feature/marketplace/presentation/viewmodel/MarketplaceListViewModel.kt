/*
 * Drives the marketplace list screen: it loads discover and own listings into one state flow, runs
 * a delayed search as the query changes, and sends navigation requests as one-off events. Each
 * update copies the current state, so fields that are not named keep their values. Refresh runs
 * once from init and again on each call. Every new query cancels the pending search job, so a
 * cancelled job cannot write its results.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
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
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.marketplace.domain.usecase.GetDiscoverListingsUseCase
import tj.stud.gapzan.feature.marketplace.domain.usecase.GetMyListingsUseCase
import tj.stud.gapzan.feature.marketplace.domain.usecase.SearchListingsUseCase

@HiltViewModel
class MarketplaceListViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val getDiscoverListingsUseCase: GetDiscoverListingsUseCase,
    private val getMyListingsUseCase: GetMyListingsUseCase,
    private val searchListingsUseCase: SearchListingsUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(MarketplaceListUiState())
    val uiState: StateFlow<MarketplaceListUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<MarketplaceListEvent>()
    val events: SharedFlow<MarketplaceListEvent> = _events.asSharedFlow()

    /**
     * Holds the pending search so that the next query can cancel it; it stays null until the first
     * query of two or more characters.
     */
    private var searchJob: Job? = null

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            // A discover error ends the refresh early: loading stops and the error shows, while
            // the discover and mine lists keep their earlier values.
            val discover = when (val r = getDiscoverListingsUseCase()) {
                is AppResult.Success -> r.data
                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = errorFormatter.format(r.exception))
                    }
                    return@launch
                }
                else -> emptyList()
            }
            // An error here shows its message while discover results still load; any other
            // non-success result becomes an empty list.
            val mine = when (val r = getMyListingsUseCase()) {
                is AppResult.Success -> r.data
                is AppResult.Error -> {
                    _uiState.update { it.copy(errorMessage = errorFormatter.format(r.exception)) }
                    emptyList()
                }
                else -> emptyList()
            }
            // Both lists are written in one update, and only after both calls have returned.
            _uiState.update { it.copy(isLoading = false, discover = discover, mine = mine) }
        }
    }

    fun onTabChange(tab: MarketplaceTab) {
        _uiState.update { it.copy(tab = tab) }
    }

    fun onQueryChange(query: String) {
        _uiState.update { it.copy(query = query) }
        searchJob?.cancel()
        // A query shorter than two characters, such as "a", clears the results at once and never
        // calls search; the cancel above has already stopped any pending search.
        if (query.length < 2) {
            _uiState.update { it.copy(searchResults = emptyList(), isSearching = false) }
            return
        }
        searchJob = viewModelScope.launch {
            // Debounce typing before searching
            delay(300)
            // isSearching turns on only after the delay, so a job cancelled while waiting never
            // sets it.
            _uiState.update { it.copy(isSearching = true) }
            when (val r = searchListingsUseCase(query)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isSearching = false, searchResults = r.data)
                }
                is AppResult.Error -> _uiState.update {
                    // A failed search keeps the earlier searchResults and writes to the same
                    // errorMessage field that refresh uses.
                    it.copy(isSearching = false, errorMessage = errorFormatter.format(r.exception))
                }
                else -> _uiState.update { it.copy(isSearching = false) }
            }
        }
    }

    fun onCreateClick() {
        // The shared flow has no replay or buffer, so an event emitted while nothing collects is
        // dropped.
        viewModelScope.launch { _events.emit(MarketplaceListEvent.NavigateToCreate) }
    }

    fun onListingClick(listingId: String) {
        viewModelScope.launch {
            _events.emit(MarketplaceListEvent.NavigateToDetail(listingId))
        }
    }
}
