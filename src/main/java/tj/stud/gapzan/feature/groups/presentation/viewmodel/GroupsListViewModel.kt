/*
 * Keeps the state of a groups list screen: it loads the user's groups and the discover groups into
 * one StateFlow, runs a group search on each query change, and sends navigation requests out as
 * one-off events. refresh runs once at construction, and the screen can call it again later. A new
 * query cancels any search still running, so only the latest query writes search results.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel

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
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.groups.domain.usecase.GetDiscoverGroupsUseCase
import tj.stud.gapzan.feature.groups.domain.usecase.GetMyGroupsUseCase
import tj.stud.gapzan.feature.groups.domain.usecase.SearchGroupsUseCase

@HiltViewModel
class GroupsListViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val getMyGroupsUseCase: GetMyGroupsUseCase,
    private val getDiscoverGroupsUseCase: GetDiscoverGroupsUseCase,
    private val searchGroupsUseCase: SearchGroupsUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(GroupsListUiState())
    val uiState: StateFlow<GroupsListUiState> = _uiState.asStateFlow()

    /**
     * The search started by the latest query change, kept so the next change can cancel it.
     */
    private var searchJob: Job? = null

    /**
     * With no replay, an event emitted while nothing is collecting is dropped.
     */
    private val _events = MutableSharedFlow<GroupsListEvent>()
    val events: SharedFlow<GroupsListEvent> = _events.asSharedFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            try {
                _uiState.update { it.copy(isLoading = true, errorMessage = null) }

                // The two loads run one after the other, so the discover request waits for my
                // groups to finish.
                val myGroups = getMyGroupsUseCase(Unit)
                val discoverGroups = getDiscoverGroupsUseCase(Unit)

                // A failed load falls back to an empty list, so one failure still shows the other
                // list.
                val myData = (myGroups as? AppResult.Success)?.data ?: emptyList()
                val discoverData = (discoverGroups as? AppResult.Success)?.data ?: emptyList()

                // The error of my groups takes precedence over the one of discover groups
                val error: String? = ((myGroups as? AppResult.Error) ?: (discoverGroups as? AppResult.Error))
                    ?.let { errorFormatter.format(it.exception) }

                _uiState.update {
                    it.copy(
                        isLoading = false,
                        myGroups = myData,
                        discoverGroups = discoverData,
                        errorMessage = error
                    )
                }
            } catch (t: Throwable) {
                // Covers anything thrown by the use cases or the formatter; when the formatter
                // yields null, the fixed text is shown.
                _uiState.update { it.copy(isLoading = false, errorMessage = errorFormatter.format(t) ?: "Failed to load groups") }
            }
        }
    }

    fun onQueryChange(value: String) {
        _uiState.update { it.copy(query = value) }
        searchJob?.cancel()
        // Only the trimmed length is checked. For example, " a " trims to "a" (length 1), so
        // results are cleared with no call, while the stored query and the search term keep their
        // spaces.
        if (value.trim().length < 2) {
            _uiState.update { it.copy(searchResults = emptyList()) }
            return
        }

        searchJob = viewModelScope.launch {
            val result = searchGroupsUseCase(value)
            if (result is AppResult.Success) {
                _uiState.update { it.copy(searchResults = result.data) }
            } else if (result is AppResult.Error) {
                // A failed search sets the error but leaves the previous search results shown.
                _uiState.update { it.copy(errorMessage = errorFormatter.format(result.exception)) }
            }
        }
    }

    fun onCreateClick() {
        viewModelScope.launch {
            // emit suspends, so it runs inside a coroutine.
            _events.emit(GroupsListEvent.NavigateToCreate)
        }
    }

    fun onGroupClick(groupId: String) {
        viewModelScope.launch {
            _events.emit(GroupsListEvent.NavigateToDetail(groupId))
        }
    }
}
