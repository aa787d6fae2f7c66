/*
 * Holds the stories ring screen's state: the story rings, the current user's id, name and photo,
 * plus loading and error flags, with loading true at the start.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel

import tj.stud.gapzan.feature.stories.domain.model.StoryUserRing

data class StoriesRingUiState(
    val rings: List<StoryUserRing> = emptyList(),
    val currentUserId: String? = null,
    val currentUserDisplayName: String = "",
    val currentUserPhotoUrl: String? = null,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)
