/*
 * Holds one immutable snapshot of a live-stream feed screen: the stream list and its paging,
 * category, loading and empty state, gift and comment panels, liked and followed sets, a
 * like-burst count, co-host request progress and a toast message.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequestStatus
import tj.stud.gapzan.feature.reels.domain.model.LiveCategory
import tj.stud.gapzan.feature.reels.domain.model.LiveStream

/**
 * With no arguments it is the initial state: loading, no streams, page 0, FOR_YOU category and
 * IDLE co-host status. Being a data class, it is updated with copy() and compared by value.
 */
data class LiveFeedUiState(
    val streams: List<LiveStream> = emptyList(),
    val selectedCategory: LiveCategory = LiveCategory.FOR_YOU,
    val currentPage: Int = 0,
    val isLoading: Boolean = true,
    val emptyMessage: String? = null,
    val showGiftSheet: Boolean = false,
    val giftForHost: Boolean = true,
    val showCommentsExpanded: Boolean = false,
    val commentDraft: String = "",
    val isSendingComment: Boolean = false,
    val likedStreamIds: Set<String> = emptySet(),
    val followingHostIds: Set<String> = emptySet(),
    val likeBurstCount: Int = 0,
    val coHostStatus: CoHostRequestStatus = CoHostRequestStatus.IDLE,
    val pendingCoHostStreamId: String? = null,
    val toastMessage: String? = null
)
