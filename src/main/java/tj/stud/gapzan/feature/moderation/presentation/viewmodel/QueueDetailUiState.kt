package tj.stud.gapzan.feature.moderation.presentation.viewmodel

import tj.stud.gapzan.feature.moderation.domain.model.ModerationAction
import tj.stud.gapzan.feature.moderation.domain.model.ModerationQueueItem

/**
 * Starts loading with no item; action and note hold the moderator's edits until resolve sends
 * them, and isResolved turns true once the item is resolved or dismissed.
 */
data class QueueDetailUiState(
    val item: ModerationQueueItem? = null,
    val isLoading: Boolean = true,
    val action: ModerationAction = ModerationAction.NONE,
    val note: String = "",
    val isSubmitting: Boolean = false,
    val isResolved: Boolean = false,
    val error: String? = null,
)
