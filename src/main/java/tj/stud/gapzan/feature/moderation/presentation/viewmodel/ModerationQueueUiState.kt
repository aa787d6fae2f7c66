package tj.stud.gapzan.feature.moderation.presentation.viewmodel

import tj.stud.gapzan.feature.moderation.domain.model.ModerationQueueItem

/**
 * isLoading starts true because the view model loads the queue as soon as it is created.
 */
data class ModerationQueueUiState(
    val items: List<ModerationQueueItem> = emptyList(),
    val isLoading: Boolean = true,
    val error: String? = null,
)
