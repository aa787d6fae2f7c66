package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

import org.webrtc.EglBase
import org.webrtc.VideoTrack
import tj.stud.gapzan.core.ui.components.ConferenceUserPick

/**
 * [primaryRemoteVideoTrack] is the fullscreen remote track.
 * [pipRemoteVideoTracks] are the remote tracks not shown fullscreen, rendered as PiP tiles.
 */
data class ActiveVideoCallUiState(
    val peerName: String = "",
    val durationSeconds: Int = 0,
    val isConnecting: Boolean = true,
    val connectionFailed: Boolean = false,
    val isMuted: Boolean = false,
    val isVideoEnabled: Boolean = true,
    val isSpeakerOn: Boolean = true,
    val localVideoTrack: VideoTrack? = null,
    val primaryRemoteVideoTrack: VideoTrack? = null,
    val pipRemoteVideoTracks: List<VideoTrack> = emptyList(),
    val eglContext: EglBase.Context? = null,
    val participantCount: Int = 2,
    val showParticipantPicker: Boolean = false,
    val participantSearchQuery: String = "",
    val participantSearchResults: List<ConferenceUserPick> = emptyList(),
    val participantRecommendations: List<ConferenceUserPick> = emptyList(),
    val isSearchingParticipants: Boolean = false,
    val isLoadingParticipantRecommendations: Boolean = false,
    val isInvitingParticipant: Boolean = false,
    val inviteError: String? = null,
)
