/*
 * Loads discover and own promotions, runs debounced searches for queries of two or more
 * characters, and sends navigation requests as one-off events. Every state change goes through
 * update, so each copy starts from the latest state.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel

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
import tj.stud.gapzan.feature.businesspromotion.domain.usecase.GetDiscoverPromotionsUseCase
import tj.stud.gapzan.feature.businesspromotion.domain.usecase.GetMyPromotionsUseCase
import tj.stud.gapzan.feature.businesspromotion.domain.usecase.SearchPromotionsUseCase

@HiltViewModel
class PromotionListViewModel @Inject constructor(
    private val getDiscover: GetDiscoverPromotionsUseCase,
    private val getMine: GetMyPromotionsUseCase,
    private val search: SearchPromotionsUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(PromotionListUiState())
    val uiState: StateFlow<PromotionListUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, emit waits until the current collectors take the event.
     */
    private val _events = MutableSharedFlow<PromotionListEvent>()
    val events: SharedFlow<PromotionListEvent> = _events.asSharedFlow()

    /**
     * Holds the pending search so a newer query can cancel it.
     */
    private var searchTask: Job? = null

    /**
     * Starts the first load, which is why isLoading already defaults to true.
     */
    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Any non-Success result becomes an empty list, and the two calls run one after the
            // other.
            val discover = (getDiscover() as? AppResult.Success)?.data ?: emptyList()
            val mine = (getMine() as? AppResult.Success)?.data ?: emptyList()
            _uiState.update { it.copy(isLoading = false, discover = discover, mine = mine) }
        }
    }

    fun onTabChange(tab: PromotionTab) =
        _uiState.update { it.copy(tab = tab) }

    fun onQueryChange(q: String) {
        _uiState.update { it.copy(query = q) }
        // Cancelling the previous job means only the last query typed within 300 ms runs; typing
        // "ca" then "cat" quickly searches only "cat".
        searchTask?.cancel()
        // Short queries clear the results at once, matching the two-character threshold that
        // displayed uses.
        if (q.length < 2) {
            _uiState.update { it.copy(searchResults = emptyList(), isSearching = false) }
            return
        }
        // Debounce before running the search
        searchTask = viewModelScope.launch {
            delay(300)
            _uiState.update { it.copy(isSearching = true) }
            val results = (search(q) as? AppResult.Success)?.data ?: emptyList()
            _uiState.update { it.copy(isSearching = false, searchResults = results) }
        }
    }

    fun onCreateClick() = viewModelScope.launch {
        _events.emit(PromotionListEvent.NavigateCreate)
    }

    /**
     * The id is passed through unchanged in the detail event.
     */
    fun onItemClick(id: String) = viewModelScope.launch {
        _events.emit(PromotionListEvent.NavigateDetail(id))
    }
}
