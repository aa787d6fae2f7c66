/*
 * Finds or creates the conversation with the user named by the otherUserId navigation argument. It
 * reports the outcome once, either as a navigation event or as a failure event.
 */
package tj.stud.gapzan.feature.messenger.presentation.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import tj.stud.gapzan.core.common.result.AppResult
import tj.stud.gapzan.feature.messenger.domain.usecase.GetOrCreateConversationUseCase

@HiltViewModel
class OpenChatViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val getOrCreateConversationUseCase: GetOrCreateConversationUseCase
) : ViewModel() {

    /**
     * Throws IllegalStateException at construction if the navigation argument is missing.
     */
    private val otherUserId: String = checkNotNull(savedStateHandle.get<String>("otherUserId"))

    private val _events = MutableSharedFlow<OpenChatEvent>()
    val events: SharedFlow<OpenChatEvent> = _events.asSharedFlow()

    init {
        // Runs once per ViewModel instance, not again after a configuration change. The single
        // result has no replay, so it is emitted only once a collector is active.
        viewModelScope.launch {
            // The lookup starts before any collector is awaited, so it overlaps with the screen
            // subscribing.
            val r = getOrCreateConversationUseCase(otherUserId)
            _events.subscriptionCount.first { it > 0 }
            // Every non-success result becomes Failed, and no error detail is passed on.
            when (r) {
                is AppResult.Success ->
                    _events.emit(OpenChatEvent.NavigateToChat(r.data.id))
                else ->
                    _events.emit(OpenChatEvent.Failed)
            }
        }
    }
}
