/*
 * Holds the search screen's state in one StateFlow that the UI observes. Each query change starts
 * a debounced search coroutine that replaces the previous one. Interest stats load lazily on the
 * first visit to the interests tab. They also reload whenever the realtime service signals a
 * change, through both a topic subscription and an events flow. The subscription's unsubscribe
 * handle is kept so it can be released when the ViewModel is cleared.
 */
package tj.stud.gapzan.feature.search.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.search.domain.repository.InterestRepository
import tj.stud.gapzan.feature.search.domain.usecase.SearchEverythingUseCase

/** Feature ViewModel for search: users and items by query, and the interests tab. */
@HiltViewModel
class SearchViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val searchEverythingUseCase: SearchEverythingUseCase,
    private val interestRepository: InterestRepository,
    private val realtimeService: GapZanRealtimeService,
) : ViewModel() {
    /**
     * All writes go through update, so the coroutines launched below change separate fields
     * without overwriting each other.
     */
    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    private var searchJob: Job? = null
    /**
     * Stays null until the init coroutine has connected and subscribed.
     */
    private var interestUnsub: (() -> Unit)? = null

    init {
        viewModelScope.launch {
            realtimeService.ensureConnected()
            // Each topic message triggers a full reload of the stats rather than applying the
            // message contents.
            interestUnsub = realtimeService.subscribe("interests/stats") {
                loadInterests()
            }
        }

        viewModelScope.launch {
            realtimeService.interestsEvents.collect {
                loadInterests()
            }
        }
    }

    override fun onCleared() {
        interestUnsub?.invoke()
        super.onCleared()
    }

    fun onTabSelected(tab: SearchTab) {
        _uiState.update { it.copy(selectedTab = tab) }
        // Loads only when the list is empty, so switching back to this tab does not refetch data
        // already shown.
        if (tab == SearchTab.INTERESTS && _uiState.value.interests.isEmpty()) {
            loadInterests()
        }
    }

    fun loadInterests() {
        viewModelScope.launch {
            // The spinner shows only when nothing is cached, so realtime refreshes keep the
            // current list visible.
            _uiState.update { it.copy(isLoadingInterests = it.interests.isEmpty()) }
            when (val r = interestRepository.loadStats()) {
                is AppResult.Success -> _uiState.update {
                    it.copy(interests = r.data, isLoadingInterests = false)
                }

                is AppResult.Error -> _uiState.update {
                    it.copy(
                        isLoadingInterests = false,
                        errorMessage = errorFormatter.format(r.exception),
                    )
                }

                else -> _uiState.update { it.copy(isLoadingInterests = false) }
            }
        }
    }

    fun onQueryChange(query: String) {
        _uiState.update { it.copy(query = query) }
        // Cancelling during the delay drops a stale keystroke before any request, so only the
        // latest query updates the state.
        searchJob?.cancel()
        searchJob = viewModelScope.launch {
            // Debounce typing before searching
            delay(350)
            // "a " trims to length 1, clears the results and skips the search; "ab" proceeds. The
            // untrimmed query is still what gets passed to the search.
            if (query.trim().length < 2) {
                _uiState.update { it.copy(users = emptyList(), discoverItems = emptyList(), isSearching = false) }
                return@launch
            }

            _uiState.update { it.copy(isSearching = true, errorMessage = null) }
            when (val r = searchEverythingUseCase(query)) {
                is AppResult.Success -> {
                    _uiState.update {
                        it.copy(
                            users = r.data.users,
                            discoverItems = r.data.items,
                            isSearching = false,
                        )
                    }
                }

                is AppResult.Error -> {
                    // On failure the previous users and items stay in place; only the flag and the
                    // message change.
                    _uiState.update {
                        it.copy(
                            isSearching = false,
                            errorMessage = errorFormatter.format(r.exception),
                        )
                    }
                }

                else -> _uiState.update { it.copy(isSearching = false) }
            }
        }
    }
}
