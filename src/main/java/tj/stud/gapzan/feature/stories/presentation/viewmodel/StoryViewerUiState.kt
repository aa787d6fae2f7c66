/*
 * Holds the story viewer's stories, a current index starting at 0, and flags for loading (true at
 * start) and an error message.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel

import tj.stud.gapzan.feature.stories.domain.model.Story

data class StoryViewerUiState(
    val stories: List<Story> = emptyList(),
    val currentIndex: Int = 0,
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)
