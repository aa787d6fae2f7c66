package tj.stud.gapzan.feature.userprofile.presentation.viewmodel

import tj.stud.gapzan.feature.userprofile.domain.model.UserProfile

/**
 * Starts loading with no profile. The counts are kept apart from the profile, because follow
 * status and follow actions replace them.
 */
data class PublicProfileUiState(
    val profile: UserProfile? = null,
    val isLoading: Boolean = true,
    val isSelf: Boolean = false,
    val isFollowing: Boolean = false,
    val isFollowLoading: Boolean = false,
    val followerCount: Int = 0,
    val followingCount: Int = 0,
    val errorMessage: String? = null,
)
