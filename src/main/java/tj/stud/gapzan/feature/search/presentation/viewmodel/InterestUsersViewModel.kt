/*
 * Holds the state of a screen that lists users for one interest slug, taken from saved state, and
 * pages through them with a server cursor. loadInitial fetches the first page. loadMoreIfNeeded
 * appends later pages from the stored cursor. refresh reloads from the start whenever a realtime
 * subscription or interest event fires. All three share nextCursor and the single state flow the
 * screen observes. findPartner runs on its own and passes the found user id to a callback.
 */
package tj.stud.gapzan.feature.search.presentation.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.interests.InterestCatalog
import tj.stud.gapzan.core.data.realtime.GapZanRealtimeService
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.search.domain.repository.InterestRepository

/**
 * ViewModel для экрана пользователей, выбравших интерес: пагинация и обновление по realtime-событиям.
 */
@HiltViewModel
class InterestUsersViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val interestRepository: InterestRepository,
    private val realtimeService: GapZanRealtimeService
) : ViewModel() {

    private val slug = savedStateHandle.get<String>("interestSlug").orEmpty()

    private val title = InterestCatalog.title(slug)

    private val emoji = InterestCatalog.emoji(slug)

    private val _uiState = MutableStateFlow(
        InterestUsersUiState(
            slug = slug,
            title = title,
            emoji = emoji
        )
    )

    /**
     * This list is filled only after the connection in init completes. If the ViewModel is cleared
     * before then, the list is still empty and onCleared releases nothing.
     */
    private var unsubscribers: List<() -> Unit> = emptyList()
    val uiState: StateFlow<InterestUsersUiState> = _uiState.asStateFlow()

    /**
     * This is the cursor for the next page. When it is null, loadMoreIfNeeded stops even if
     * hasMore is true.
     */
    private var nextCursor: String? = null

    init {
        loadInitial()
        viewModelScope.launch {
            realtimeService.ensureConnected()
            unsubscribers = listOf(
                realtimeService.subscribe("interests/stats") { refresh() },
                realtimeService.subscribe("interests/users/$slug") { refresh() },
                realtimeService.subscribe("interests/presence") { refresh() }
            )
            // collect suspends until viewModelScope is cancelled, so the subscriptions must be
            // created before it. Any code placed after this line would not run while the ViewModel
            // is alive.
            realtimeService.interestsEvents.collect { refresh() }
        }
    }

    override fun onCleared() {
        unsubscribers.forEach { it() }
        super.onCleared()
    }

    fun loadInitial() {
        viewModelScope.launch {
            _uiState.update {
                // The full-screen loading flag is set only when no users are shown yet. A reload
                // with data already present keeps the current list visible.
                it.copy(isLoading = it.users.isEmpty(), errorMessage = null)
            }
            nextCursor = null
            when (val result = interestRepository.loadUsers(slug = slug, cursor = null, limit = PAGE_SIZE)) {
                is AppResult.Success -> {
                    nextCursor = result.data.nextCursor
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            users = result.data.users,
                            hasMore = result.data.hasMore
                        )
                    }
                }
                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            errorMessage = errorFormatter.format(result.exception)
                        )
                    }
                }
                AppResult.Loading -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun loadMoreIfNeeded(lastVisibleIndex: Int) {
        val state = _uiState.value
        // Returns early while a page request is marked as running, after the server reports no
        // more pages, or before any users have arrived.
        if (state.isLoadingMore || !state.hasMore || state.users.isEmpty()) return
        // This is the prefetch threshold. With 20 users, loading starts once index 17 or higher is
        // visible, because 17 is not below 20 - 3.
        if (lastVisibleIndex < state.users.size - 3) return
        val cursor = nextCursor ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isLoadingMore = true) }
            when (val result = interestRepository.loadUsers(slug = slug, cursor = cursor, limit = PAGE_SIZE)) {
                is AppResult.Success -> {
                    nextCursor = result.data.nextCursor
                    _uiState.update {
                        it.copy(
                            isLoadingMore = false,
                            users = it.users + result.data.users,
                            hasMore = result.data.hasMore
                        )
                    }
                }
                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(
                            isLoadingMore = false,
                            errorMessage = errorFormatter.format(result.exception)
                        )
                    }
                }
                AppResult.Loading -> _uiState.update { it.copy(isLoadingMore = false) }
            }
        }
    }

    fun findPartner(onFound: (userId: String) -> Unit) {
        viewModelScope.launch {
            _uiState.update { it.copy(isFindingPartner = true, errorMessage = null) }
            when (val result = interestRepository.findPartner()) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isFindingPartner = false) }
                    // A success with null data or a null userId is treated as "not found" and
                    // shown as a message. Otherwise the callback runs with the id and errorMessage
                    // stays cleared.
                    result.data?.userId?.let { onFound(it) } ?: _uiState.update {
                        it.copy(errorMessage = "Собеседник не найден")
                    }
                }
                is AppResult.Error -> {
                    _uiState.update {
                        it.copy(isFindingPartner = false, errorMessage = errorFormatter.format(result.exception))
                    }
                }
                AppResult.Loading -> _uiState.update { it.copy(isFindingPartner = false) }
            }
        }
    }

    private fun refresh() {
        // Skips while the first load is marked as running, so an event cannot overwrite the list
        // before the initial page arrives.
        if (_uiState.value.isLoading) return
        viewModelScope.launch {
            // Reloads from the start with a limit at least as large as the list already loaded, so
            // items the user has scrolled to stay in place. For example, 47 loaded users give a
            // limit of 47, and 5 give 20. A failed result is ignored, which leaves the current
            // list and cursor unchanged.
            val result = interestRepository.loadUsers(
                slug,
                cursor = null,
                limit = maxOf(PAGE_SIZE, _uiState.value.users.size)
            )
            if (result is AppResult.Success) {
                nextCursor = result.data.nextCursor
                _uiState.update { it.copy(users = result.data.users, hasMore = result.data.hasMore) }
            }
        }
    }

    private companion object {
        /**
         * This is the limit for loadInitial and for each loadMoreIfNeeded call, and the minimum
         * limit used by refresh.
         */
        const val PAGE_SIZE = 20
    }
}
