/*
 * Loads one user's public profile as soon as the view model is created, and lets the viewer follow
 * or unfollow that user. A coroutine started during construction fetches the profile, records
 * whether it belongs to the signed-in user and, only for other users, then fetches follow status.
 * Every result is merged into one state flow that the screen observes. toggleFollow waits for that
 * initial load before sending its request, so the counts returned by the follow call are written
 * last.
 */
package tj.stud.gapzan.feature.userprofile.presentation.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.data.auth.AuthUserContext
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.userprofile.domain.repository.FollowRepository
import tj.stud.gapzan.feature.userprofile.domain.usecase.GetUserProfileUseCase

@HiltViewModel
class PublicProfileViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val getUserProfileUseCase: GetUserProfileUseCase,
    private val followRepository: FollowRepository,
    private val authUserContext: AuthUserContext,
) : ViewModel() {
    /**
     * The id comes from the saved navigation arguments; a missing argument gives an empty id
     * instead of failing at construction.
     */
    private val userId = savedStateHandle.get<String>("userId").orEmpty()
    private val _uiState = MutableStateFlow(PublicProfileUiState())
    val uiState: StateFlow<PublicProfileUiState> = _uiState.asStateFlow()

    /**
     * Property initializers run in order, so this must stay after userId and _uiState, which load
     * reads. The Job is kept so toggleFollow can wait for it.
     */
    private val loadJob = viewModelScope.launch { load() }

    private suspend fun load() {
        // Computed once and used twice: it is stored as isSelf and it decides whether follow
        // status is fetched at all.
        val self = authUserContext.getCurrentUserId() == userId
        when (val result = getUserProfileUseCase(userId)) {
            is AppResult.Success -> {
                _uiState.update {
                    it.copy(
                        isLoading = false,
                        profile = result.data,
                        followerCount = result.data.followerCount,
                        followingCount = result.data.followingCount,
                        isSelf = self,
                    )
                }
            }
            is AppResult.Error -> {
                _uiState.update {
                    it.copy(isLoading = false, errorMessage = errorFormatter.format(result.exception))
                }
                // Returning here skips the follow-status request, so errorMessage holds only the
                // profile failure.
                return
            }
            is AppResult.Loading -> _uiState.update { it.copy(isLoading = false) }
        }
        // Follow status is only relevant when viewing someone else's profile
        if (self) return
        // On success these counts replace the ones just taken from the profile. On error the
        // profile stays visible and only errorMessage is set.
        when (val status = followRepository.loadStatus(userId)) {
            is AppResult.Success -> _uiState.update {
                it.copy(
                    isFollowing = status.data.isFollowing,
                    followerCount = status.data.followerCount,
                    followingCount = status.data.followingCount,
                )
            }
            is AppResult.Error -> _uiState.update {
                it.copy(errorMessage = errorFormatter.format(status.exception))
            }
            is AppResult.Loading -> Unit
        }
    }

    fun toggleFollow() {
        // Blocks following oneself and repeated taps while a request is pending, and is checked
        // before any coroutine starts.
        if (_uiState.value.isSelf || _uiState.value.isFollowLoading) return
        viewModelScope.launch {
            _uiState.update { it.copy(isFollowLoading = true) }
            // true sends unfollow and false sends follow.
            val unfollow = _uiState.value.isFollowing
            // A follow status still loading would land after this result and overwrite it.
            loadJob.join()
            val result = if (unfollow) {
                followRepository.unfollow(userId)
            } else {
                followRepository.follow(userId)
            }
            // The server's returned state replaces the local values rather than flipping them
            // locally, and every branch clears isFollowLoading.
            when (result) {
                is AppResult.Success -> _uiState.update {
                    it.copy(
                        isFollowLoading = false,
                        isFollowing = result.data.isFollowing,
                        followerCount = result.data.followerCount,
                        followingCount = result.data.followingCount,
                    )
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isFollowLoading = false, errorMessage = errorFormatter.format(result.exception))
                }
                is AppResult.Loading -> _uiState.update { it.copy(isFollowLoading = false) }
            }
        }
    }
}
