/*
 * Immutable snapshot of one live page's screen state: the stream, host level, WebRTC video tracks
 * (remote, own co-host camera, other co-hosts), interactive features, comments, like and follow
 * flags and an optional duel.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import org.webrtc.VideoTrack
import tj.stud.gapzan.feature.reels.domain.duel.LiveDuelState
import tj.stud.gapzan.feature.reels.domain.interactive.LiveInteractiveFeature
import tj.stud.gapzan.feature.reels.domain.model.LiveHostLevel
import tj.stud.gapzan.feature.reels.domain.model.LiveStream
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamComment

/**
 * Only the fields without defaults must be passed by every caller; stream, hostLevel and
 * remoteVideoTrack may still be given as null.
 */
data class LivePageUiState(
    val stream: LiveStream?,
    val hostLevel: LiveHostLevel?,
    val remoteVideoTrack: VideoTrack?,
    val coHostLocalVideoTrack: VideoTrack? = null,
    val isCoHosting: Boolean = false,
    val coHostVideoTracks: Map<String, VideoTrack> = emptyMap(),
    val interactiveFeatures: List<LiveInteractiveFeature> = emptyList(),
    val isConnecting: Boolean,
    val comments: List<LiveStreamComment>,
    val isLiked: Boolean,
    val isFollowing: Boolean,
    val displayLikeCount: Int,
    val duel: LiveDuelState? = null
)
