/*
 * Drives the university list screen: it loads all universities on creation, searches once the
 * query has at least two characters and typing pauses for 300 ms, and marks a university as
 * studied here. All screen data lives in one StateFlow that is changed only through copy-based
 * updates, while navigation requests go out as one-shot events on a SharedFlow. Loading and
 * searching share the searchTask job, so the latest load or search cancels an earlier one that is
 * still running. Only one studied-here request is accepted at a time, guarded by
 * markingUniversityId.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel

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
import tj.stud.gapzan.feature.university.domain.repository.UniversityRepository

@HiltViewModel
class UniversityListViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val repo: UniversityRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(UniversityListUiState())
    val uiState: StateFlow<UniversityListUiState> = _uiState.asStateFlow()

    /**
     * With no replay, an event emitted while nothing is collecting is lost rather than delivered
     * later.
     */
    private val _events = MutableSharedFlow<UniversityListEvent>()
    val events: SharedFlow<UniversityListEvent> = _events.asSharedFlow()

    private var searchTask: Job? = null

    init { loadAll() }

    fun loadAll() {
        // Cancelling here stops a pending debounced search from later replacing the full list.
        searchTask?.cancel()
        searchTask = viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            val result = repo.getUniversities()
            // Any non-success result shows an empty list; an error result also sets an error message.
            val list = (result as? AppResult.Success)?.data ?: emptyList()
            val error = (result as? AppResult.Error)?.let { e -> errorFormatter.format(e.exception) }
            _uiState.update { it.copy(items = list, isLoading = false, errorMessage = error) }
        }
    }

    fun onQueryChange(q: String) {
        _uiState.update { it.copy(query = q) }
        searchTask?.cancel()
        // Short queries, including an empty one, reload the full list instead of searching: for
        // example, "a" loads everything, while "ab" searches after the delay.
        if (q.length < 2) {
            loadAll()
            return
        }
        searchTask = viewModelScope.launch {
            // debounce typing before searching
            delay(300)
            _uiState.update { it.copy(isLoading = true) }
            val result = repo.searchUniversities(q)
            val list = (result as? AppResult.Success)?.data ?: emptyList()
            val error = (result as? AppResult.Error)?.let { e -> errorFormatter.format(e.exception) }
            _uiState.update { it.copy(items = list, isLoading = false, errorMessage = error) }
        }
    }

    fun onCreateClick() = viewModelScope.launch { _events.emit(UniversityListEvent.NavigateCreate) }
    fun onItemClick(id: String) = viewModelScope.launch { _events.emit(UniversityListEvent.NavigateDetail(id)) }

    fun onStudiedHereClick(universityId: String) {
        // Taps are ignored while a mark request is in flight; this job is not stored in
        // searchTask, so loads and searches don't cancel it.
        if (_uiState.value.markingUniversityId != null) return

        viewModelScope.launch {
            // Clearing the error here keeps an old message from showing beside the new request.
            _uiState.update { it.copy(markingUniversityId = universityId, errorMessage = null) }
            when (val result = repo.markStudiedHere(universityId)) {
                is AppResult.Success -> {
                    val updated = result.data
                    _uiState.update { state ->
                        state.copy(
                            items = state.items.map { if (it.id == updated.id) updated else it },
                            markingUniversityId = null
                        )
                    }
                }
                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(markingUniversityId = null, errorMessage = errorFormatter.format(result.exception))
                    }
                }
                else -> _uiState.update { it.copy(markingUniversityId = null) }
            }
        }
    }
}
