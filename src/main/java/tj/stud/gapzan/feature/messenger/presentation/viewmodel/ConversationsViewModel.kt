/*
 * Shows the conversation list, fed both by a live repository subscription started at construction
 * and by on-demand fetches through the use case. A push counter lets a fetch notice that live data
 * arrived while it was in flight, so the older fetched list never replaces the newer one. Clicks
 * become one-off navigation events, and the subscription is released in onCleared.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.atomic.AtomicInteger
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
import tj.stud.gapzan.feature.messenger.domain.repository.MessengerRepository
import tj.stud.gapzan.feature.messenger.domain.usecase.GetConversationsUseCase

@HiltViewModel
class ConversationsViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val getConversationsUseCase: GetConversationsUseCase,
    private val messengerRepository: MessengerRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ConversationsUiState(currentUserId = messengerRepository.currentUserId))
    val uiState: StateFlow<ConversationsUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<ConversationsEvent>()
    val events: SharedFlow<ConversationsEvent> = _events.asSharedFlow()

    /**
     * Callback returned by observeConversations, kept so that onCleared can stop the pushes.
     */
    private var unsubscribe: (() -> Unit)? = null

    /**
     * Counts live pushes so refresh can tell whether one landed during its fetch.
     */
    private val pushCount = AtomicInteger()

    init {
        // Subscribing before the first refresh lets the counter see pushes that arrive during that
        // fetch.
        startObserving()
        refresh()
    }

    private fun startObserving() {
        unsubscribe = messengerRepository.observeConversations { list ->
            pushCount.incrementAndGet()
            _uiState.update { s -> s.copy(conversations = list, isLoading = false, errorMessage = null) }
        }
    }

    fun refresh() {
        viewModelScope.launch {
            // The spinner shows only when nothing is listed yet, so refreshing a non-empty list
            // keeps it visible.
            _uiState.update { s -> s.copy(isLoading = s.conversations.isEmpty(), errorMessage = null) }
            val seenPushes = pushCount.get()
            // Example: if seenPushes is 3 and a push during the call makes the count 4, the
            // fetched list is dropped and the pushed one kept. On error the current list stays and
            // only a message is set.
            when (val r = getConversationsUseCase(Unit)) {
                is AppResult.Success -> _uiState.update { s -> s.copy(conversations = if (pushCount.get() == seenPushes) r.data else s.conversations, isLoading = false) }
                is AppResult.Error -> _uiState.update { s -> s.copy(isLoading = false, errorMessage = errorFormatter.format(r.exception)) }
                else -> _uiState.update { s -> s.copy(isLoading = false) }
            }
        }
    }

    fun onConversationClick(conversationId: String) {
        viewModelScope.launch {
            _events.emit(ConversationsEvent.OpenChat(conversationId))
        }
    }

    fun onNotificationsClick() {
        viewModelScope.launch {
            _events.emit(ConversationsEvent.OpenNotifications)
        }
    }

    override fun onCleared() {
        // Stops repository pushes so the callback no longer writes to this state.
        unsubscribe?.invoke()
        unsubscribe = null
        super.onCleared()
    }
}
