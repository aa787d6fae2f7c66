/*
 * Holds the immutable screen state of an active audio call. With the defaults, it starts as a
 * two-person call that is still connecting, with no participant picker and no invite error.
 */
package tj.stud.gapzan.feature.audiocalls.presentation.viewmodel

import tj.stud.gapzan.core.ui.components.ConferenceUserPick

/**
 * As a data class, two states with equal field values compare equal, and copy changes single
 * fields while keeping the rest.
 */
data class ActiveAudioCallUiState(
    val peerName: String = "",
    val durationSeconds: Int = 0,
    val isConnecting: Boolean = true,
    val connectionFailed: Boolean = false,
    val isMuted: Boolean = false,
    val isSpeakerOn: Boolean = false,
    val isOnHold: Boolean = false,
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
