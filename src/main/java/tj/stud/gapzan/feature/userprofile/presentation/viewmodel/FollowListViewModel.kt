/*
 * Loads a user's followers or following list in pages of 20 and exposes it to the UI as a
 * StateFlow. The user id and list type come from SavedStateHandle, and init loads the first page.
 * fetchPage picks the repository call by list type and stores the returned cursor in nextCursor.
 * loadMoreIfNeeded passes that cursor to fetch the next page and appends the results. loadInitial
 * clears the cursor and cancels any pending append before reloading.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.userprofile.domain.model.FollowUsersPage
import tj.stud.gapzan.feature.userprofile.domain.repository.FollowRepository

@HiltViewModel
class FollowListViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val followRepository: FollowRepository,
) : ViewModel() {

    /**
     * Falls back to an empty id when the argument is absent.
     */
    private val userId: String = savedStateHandle["userId"] ?: ""
    /**
     * Defaults to FOLLOWERS when absent; valueOf throws IllegalArgumentException for a name that
     * matches no constant.
     */
    private val listType: FollowListType = FollowListType.valueOf(
        savedStateHandle["listType"] ?: FollowListType.FOLLOWERS.name,
    )

    private val _uiState = MutableStateFlow(FollowListUiState())
    val uiState: StateFlow<FollowListUiState> = _uiState.asStateFlow()

    /**
     * Null requests the first page; only fetchPage writes it, after a successful fetch.
     */
    private var nextCursor: String? = null
    /**
     * Kept so loadInitial can cancel an in-flight append before reloading.
     */
    private var loadMoreJob: Job? = null

    init {
        loadInitial()
    }

    fun loadInitial() {
        // Cancelling first stops an older append from adding its page to the freshly reset list.
        loadMoreJob?.cancel()
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true, isLoadingMore = false, errorMessage = null) }
            nextCursor = null
            // On success the list is replaced rather than appended.
            when (val result = fetchPage(null)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isLoading = false, users = result.data.users, hasMore = result.data.hasMore)
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = errorFormatter.format(result.exception))
                }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * Example: with 20 users, indices 0 to 16 return early, and index 17 or later starts the next
     * page.
     */
    fun loadMoreIfNeeded(lastVisibleIndex: Int) {
        val state = _uiState.value
        // Skips the request while any load runs or when no more pages were reported.
        if (!state.hasMore || state.isLoadingMore || state.isLoading) return
        // Start loading only when the user is within the last few items
        if (lastVisibleIndex < state.users.size - 3) return

        loadMoreJob = viewModelScope.launch {
            _uiState.update { it.copy(isLoadingMore = true) }
            // Uses the cursor stored by the previous fetch.
            when (val result = fetchPage(nextCursor)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        isLoadingMore = false,
                        users = state.users + result.data.users,
                        hasMore = result.data.hasMore,
                    )
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isLoadingMore = false, errorMessage = errorFormatter.format(result.exception))
                }
                else -> _uiState.update { it.copy(isLoadingMore = false) }
            }
        }
    }

    /**
     * Both branches request 20 items; on success, the page's nextCursor replaces the stored one,
     * so callers need not track it.
     */
    private suspend fun fetchPage(cursor: String?): AppResult<FollowUsersPage> {
        val result = when (listType) {
            FollowListType.FOLLOWERS -> followRepository.loadFollowers(userId, cursor = cursor, limit = 20)
            FollowListType.FOLLOWING -> followRepository.loadFollowing(userId, cursor = cursor, limit = 20)
        }
        if (result is AppResult.Success) nextCursor = result.data.nextCursor
        return result
    }
}
