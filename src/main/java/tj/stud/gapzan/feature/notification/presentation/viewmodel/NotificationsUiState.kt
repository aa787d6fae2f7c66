package tj.stud.gapzan.feature.notification.presentation.viewmodel

import tj.stud.gapzan.feature.notification.domain.model.AppNotification

/**
 * isLoading starts true, so the screen shows progress until the first load finishes.
 */
data class NotificationsUiState(
    val notifications: List<AppNotification> = emptyList(),
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
)
