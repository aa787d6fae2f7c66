/*
 * Loads active ads and the user's own ads into one state and turns clicks into one-shot navigation
 * events. refresh runs at construction and can be called again. A tab change only switches which
 * list is shown and fetches nothing.
 */
package tj.stud.gapzan.feature.advertising.presentation.viewmodel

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
import tj.stud.gapzan.feature.advertising.domain.repository.AdvertisingRepository

@HiltViewModel
class AdsListViewModel @Inject constructor(
    private val repo: AdvertisingRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AdsListUiState())
    val uiState: StateFlow<AdsListUiState> = _uiState.asStateFlow()

    /**
     * There is no replay, so events emitted while nothing collects are dropped.
     */
    private val _events = MutableSharedFlow<AdsListEvent>()
    val events: SharedFlow<AdsListEvent> = _events.asSharedFlow()

    init { refresh() }

    fun refresh() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // The two fetches run in sequence, and a failed fetch becomes an empty list with no
            // error flag.
            val active = (repo.getActiveAds() as? AppResult.Success)?.data ?: emptyList()
            val mine   = (repo.getMyAds()     as? AppResult.Success)?.data ?: emptyList()
            // Both lists are replaced in one update, so the screen never sees one list refreshed
            // while the other is stale.
            _uiState.update { it.copy(active = active, mine = mine, isLoading = false) }
        }
    }

    fun onTabChange(tab: AdsTab) = _uiState.update { it.copy(tab = tab) }
    fun onCreateClick(): Job = viewModelScope.launch { _events.emit(AdsListEvent.NavigateCreate) }
    fun onItemClick(id: String): Job = viewModelScope.launch { _events.emit(AdsListEvent.NavigateDetail(id)) }
}
