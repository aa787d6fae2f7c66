/*
 * An immutable snapshot of a live-watch screen. It holds the stream, WebRTC connection progress,
 * the remote video track, comments and the comment being written.
 */
package tj.stud.gapzan.feature.reels.presentation.viewmodel

import org.webrtc.PeerConnection
import org.webrtc.VideoTrack
import tj.stud.gapzan.feature.reels.domain.model.LiveStream
import tj.stud.gapzan.feature.reels.domain.model.LiveStreamComment

data class LiveWatchUiState(
    val stream: LiveStream? = null,
    val isLoading: Boolean = true,
    val isConnecting: Boolean = false,
    val isConnected: Boolean = false,
    val wasKicked: Boolean = false,
    val error: String? = null,
    val remoteVideoTrack: VideoTrack? = null,
    val connectionState: PeerConnection.IceConnectionState = PeerConnection.IceConnectionState.NEW,
    val comments: List<LiveStreamComment> = emptyList(),
    val commentDraft: String = "",
    val isSendingComment: Boolean = false
)
