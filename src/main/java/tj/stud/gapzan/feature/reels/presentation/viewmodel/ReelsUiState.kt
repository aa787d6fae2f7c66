/*
 * Immutable snapshot of the reels screen: the loaded reels with paging flags, plus comment sheet,
 * pending deletion and follow-in-progress state.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import tj.stud.gapzan.feature.reels.domain.model.Reel

/**
 * Defaults describe an initial load: isLoading is true with an empty list, hasMore is false, and
 * there is no error or open sheet.
 */
data class ReelsUiState(
    val reels: List<Reel> = emptyList(),
    val isLoading: Boolean = true,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val currentPage: Int = 0,
    val feedSessionKey: Long = 0L,
    val pagerStartIndex: Int = 0,
    val errorMessage: String? = null,
    val commentsSheet: ReelCommentsSheetState? = null,
    val commentDraft: String = "",
    val isSendingComment: Boolean = false,
    val currentUserId: String? = null,
    val reelIdPendingDelete: String? = null,
    val followingUserIds: Set<String> = emptySet(),
    val followLoadingUserIds: Set<String> = emptySet(),
)
