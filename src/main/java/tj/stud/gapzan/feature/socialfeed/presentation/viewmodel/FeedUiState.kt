package tj.stud.gapzan.feature.socialfeed.presentation.viewmodel

import tj.stud.gapzan.feature.socialfeed.domain.model.Post

/**
 * isLoading starts true, so the first frame shows loading before the first page arrives.
 */
data class FeedUiState(
    val posts: List<Post> = emptyList(),
    val hasMore: Boolean = false,
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val isRefreshing: Boolean = false,
    val loadingIds: Set<String> = emptySet(),
    val followingIds: Set<String> = emptySet(),
    val postIdPendingDelete: String? = null,
    val errorMessage: String? = null,
    val currentUserId: String? = null,
    val currentUserDisplayName: String? = null,
    val currentUserPhotoUrl: String? = null,
)
