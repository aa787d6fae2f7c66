/*
 * Holds the live streams list screen's state: the selected tab, both stream lists, loading and the
 * current user.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import tj.stud.gapzan.feature.reels.domain.model.LiveStream

/**
 * The defaults describe the first frame: LIVE tab, empty lists, loading shown and no user id.
 */
data class LiveStreamsUiState(
    val selectedTab: LiveStreamsTab = LiveStreamsTab.LIVE,
    val liveStreams: List<LiveStream> = emptyList(),
    val savedStreams: List<LiveStream> = emptyList(),
    val isLoading: Boolean = true,
    val currentUserId: String? = null
)
