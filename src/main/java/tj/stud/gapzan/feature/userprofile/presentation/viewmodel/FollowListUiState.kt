/*
 * Display state for a follow list with a title, loaded users, loading flags and an optional error
 * message.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel

import tj.stud.gapzan.feature.userprofile.domain.model.FollowUser

/**
 * Defaults mean a first load is in progress, with no users yet and no further page expected.
 */
data class FollowListUiState(
    val title: String = "",
    val users: List<FollowUser> = emptyList(),
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val errorMessage: String? = null
)
