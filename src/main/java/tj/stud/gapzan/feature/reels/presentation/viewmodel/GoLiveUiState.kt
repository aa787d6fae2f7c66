package tj.stud.gapzan.feature.reels.presentation.viewmodel

import org.webrtc.VideoTrack
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostLayoutMode
import tj.stud.gapzan.feature.reels.domain.cohost.CoHostRequest
import tj.stud.gapzan.feature.reels.domain.duel.LiveDuelState
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature
import tj.stud.gapzan.feature.reels.domain.model.LiveCategory
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamComment
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamParticipant
import tj.stud.gapzan.feature.reels.domain.model.GoLiveCategories

/**
 * Immutable screen state for going live, replaced through copy(). The default category reads
 * GoLiveCategories.first() whenever a state is built without one, so an empty category list
 * throws NoSuchElementException at construction. startedAt 0L paired with elapsedLabel "00:00" is
 * the default before any timing starts. Nullable fields such as streamId, duel and kickingUserId
 * use null to mean "none".
 */
data class GoLiveUiState(
    val title: String = "",
    val description: String = "",
    val hashtagsInput: String = "",
    val category: LiveCategory = GoLiveCategories.first(),
    val coHostLayoutMode: CoHostLayoutMode = CoHostLayoutMode.DUEL,
    val isLive: Boolean = false,
    val streamId: String? = null,
    val startedAt: Long = 0L,
    val elapsedLabel: String = "00:00",
    val isStarting: Boolean = false,
    val isStopping: Boolean = false,
    val error: String? = null,
    val userMessage: String? = null,
    val localVideoTrack: VideoTrack? = null,
    val coHostVideoTracks: Map<String, VideoTrack> = emptyMap(),
    val isMicMuted: Boolean = false,
    val isCameraOff: Boolean = false,
    val participants: List<LiveStreamParticipant> = emptyList(),
    val coHostRequests: List<CoHostRequest> = emptyList(),
    val duel: LiveDuelState? = null,
    val hostDisplayName: String = "",
    val hostPhotoUrl: String? = null,
    val duelToast: String? = null,
    val interactiveFeatures: List<LiveInteractiveFeature> = emptyList(),
    val showParticipants: Boolean = false,
    val showCoHostRequests: Boolean = false,
    val showInteractiveSheet: Boolean = false,
    val kickingUserId: String? = null,
    val comments: List<LiveStreamComment> = emptyList(),
    val commentDraft: String = "",
    val isSendingComment: Boolean = false,
)
