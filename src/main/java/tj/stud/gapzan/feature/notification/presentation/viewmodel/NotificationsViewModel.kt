/*
 * Backs the notifications screen. A StateFlow holds the list, loading flag and error message, and
 * a SharedFlow carries one-shot navigation events. load fetches through GetNotificationsUseCase.
 * Clicks and mark-all call their own use cases and, only on success, flip read flags in the
 * current list without a reload. Each action runs in viewModelScope, so unfinished work is
 * cancelled when the view model is cleared.
 */
package tj.stud.gapzan.feature.notification.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.notification.domain.model.AppNotification
import tj.stud.gapzan.feature.notification.domain.usecase.GetNotificationsUseCase
import tj.stud.gapzan.feature.notification.domain.usecase.MarkAllNotificationsReadUseCase
import tj.stud.gapzan.feature.notification.domain.usecase.MarkNotificationReadUseCase

/**
 * Loads the current user's notifications once on creation; marking read updates the list in
 * place after the use case succeeds.
 */
@HiltViewModel
class NotificationsViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val getNotificationsUseCase: GetNotificationsUseCase,
    private val markNotificationReadUseCase: MarkNotificationReadUseCase,
    private val markAllNotificationsReadUseCase: MarkAllNotificationsReadUseCase,
) : ViewModel() {

    private val _uiState = MutableStateFlow(NotificationsUiState())
    val uiState: StateFlow<NotificationsUiState> = _uiState.asStateFlow()

    /**
     * No replay or buffer, so an event emitted while nothing is collecting is dropped.
     */
    private val _events = MutableSharedFlow<NotificationsEvent>()
    val events: SharedFlow<NotificationsEvent> = _events.asSharedFlow()

    init {
        // Loading starts at creation, so the screen's first frame already sees isLoading true.
        load()
    }

    fun load() {
        viewModelScope.launch {
            // The old error is cleared before fetching, so the same error coming back again counts
            // as a new message for the screen's snackbar key.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            // This use case takes Unit as its parameter.
            when (val r = getNotificationsUseCase(Unit)) {
                is AppResult.Success -> _uiState.update { it.copy(notifications = r.data, isLoading = false) }
                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = errorFormatter.format(r.exception))
                }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    /**
     * An unread notification is marked read first; one that names a conversation then opens it.
     */
    fun onNotificationClick(notification: AppNotification) {
        viewModelScope.launch {
            // An already-read notification skips the use case and goes straight to navigation
            // below.
            if (!notification.read) {
                when (val r = markNotificationReadUseCase(notification.id)) {
                    is AppResult.Success -> _uiState.update { state ->
                        state.copy(
                            notifications = state.notifications.map {
                                // Only the matching id is marked read; every other entry is kept
                                // as it is.
                                if (it.id == notification.id) it.copy(read = true) else it
                            },
                        )
                    }
                    is AppResult.Error -> _uiState.update {
                        // A failure shows the error but does not stop the navigation that follows.
                        it.copy(errorMessage = errorFormatter.format(r.exception))
                    }
                    else -> Unit
                }
            }
            // A null conversationId opens nothing. emit suspends until the screen's collector has
            // taken the event. With no collector it returns at once and the event is dropped.
            notification.conversationId?.let { _events.emit(NotificationsEvent.OpenConversation(it)) }
        }
    }

    fun markAllRead() {
        viewModelScope.launch {
            // This use case is called with no argument, unlike the other two.
            when (val r = markAllNotificationsReadUseCase()) {
                is AppResult.Success -> _uiState.update { state ->
                    state.copy(notifications = state.notifications.map { it.copy(read = true) })
                }
                is AppResult.Error -> _uiState.update {
                    // On failure the list keeps its read flags, so the mark-all button stays
                    // offered.
                    it.copy(errorMessage = errorFormatter.format(r.exception))
                }
                else -> Unit
            }
        }
    }
}
