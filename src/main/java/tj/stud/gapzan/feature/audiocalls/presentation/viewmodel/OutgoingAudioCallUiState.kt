/*
 * Outgoing-call screen state; loading stays true until something copies it false.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel

data class OutgoingAudioCallUiState(
    val peerName: String = "",
    val statusText: String = "",
    val callId: String? = null,
    val isLoading: Boolean = true,
)
