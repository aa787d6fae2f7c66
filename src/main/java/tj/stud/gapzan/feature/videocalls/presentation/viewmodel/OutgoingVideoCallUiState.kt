/*
 * Outgoing-call screen state; it starts loading, with empty texts and no call id yet.
 */
package tj.stud.gapzan.feature.videocalls.presentation.viewmodel

data class OutgoingVideoCallUiState(
    val peerName: String               = "",
    val statusText: String             = "",
    val callId: String?                = null,
    val isLoading: Boolean             = true,
)
