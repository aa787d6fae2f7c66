/*
 * Holds the immutable state of a screen that lists the users tied to one interest, with paging and
 * error flags.
 */
package tj.stud.gapzan.feature.search.presentation.viewmodel

import tj.stud.gapzan.feature.search.domain.model.InterestUser

/**
 * Defaults make a new instance read as loading, with no users, no further pages and no error.
 */
data class InterestUsersUiState(
    val slug: String = "",
    val title: String = "",
    val emoji: String = "",
    val users: List<InterestUser> = emptyList(),
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val isFindingPartner: Boolean = false,
    val errorMessage: String? = null
)
