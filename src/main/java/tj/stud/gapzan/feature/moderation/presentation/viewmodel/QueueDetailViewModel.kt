/*
 * Backs a moderation queue detail screen. It loads one queue item by the id from saved navigation
 * state and publishes it through a single state flow. It lets the user edit an action and a note,
 * then submits a resolution. load runs once at creation and copies the item's stored action and
 * note into the editable fields. resolve reads those fields and takes one of two submit paths, and
 * it sends nothing until an item has loaded.
 */
package tj.stud.gapzan.feature.moderation.presentation.viewmodel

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
import tj.stud.gapzan.core.domain.moderation.ContentModerationGateway
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.moderation.domain.model.ModerationAction
import tj.stud.gapzan.feature.moderation.domain.model.QueueStatus
import tj.stud.gapzan.feature.moderation.domain.model.ResolveQueueRequest
import tj.stud.gapzan.feature.moderation.domain.repository.ModerationRepository

@HiltViewModel
class QueueDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val errorFormatter: UserFacingErrorFormatter,
    private val repository: ModerationRepository,
    private val contentModeration: ContentModerationGateway,
) : ViewModel() {
    /**
     * A missing "queueId" argument becomes an empty id instead of throwing, and load still queries
     * the repository with it.
     */
    private val queueId: String = savedStateHandle["queueId"] ?: ""

    /**
     * Every method changes the screen state only through update, which applies each change against
     * the latest value.
     */
    private val _uiState = MutableStateFlow(QueueDetailUiState())
    val uiState: StateFlow<QueueDetailUiState> = _uiState.asStateFlow()

    init { load() }

    fun load() {
        viewModelScope.launch {
            // Clearing error here hides a previous failure while a retry is loading.
            _uiState.update { it.copy(isLoading = true, error = null) }
            // On success the editable action and note are reset to the stored values, so calling
            // load again discards unsaved edits.
            when (val r = repository.getQueueItem(queueId)) {
                is AppResult.Success ->
                    _uiState.update { state ->
                        state.copy(
                            item = r.data,
                            isLoading = false,
                            action = r.data.action,
                            note = r.data.moderatorNote,
                        )
                    }
                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, error = errorFormatter.format(r.exception))
                }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun onActionChange(action: ModerationAction)  = _uiState.update { it.copy(action = action) }
    fun onNoteChange(note: String)                = _uiState.update { it.copy(note = note) }

    fun resolve(status: QueueStatus) {
        viewModelScope.launch {
            // The flag is set before the snapshot below is taken, and action and note are read
            // from that one snapshot.
            _uiState.update { it.copy(isSubmitting = true, error = null) }
            val s = _uiState.value
            val item = s.item

            // Resolving before an item has loaded only clears the submitting flag, with no request
            // and no error.
            if (item == null) {
                _uiState.update { it.copy(isSubmitting = false) }
                return@launch
            }

            // AI-moderated items are resolved through the content moderation gateway
            if (item.isAiModeration) {
                // Any exception from the gateway is caught and shown as an error. Only whether
                // status equals RESOLVED is sent, as a boolean, and the chosen action is not sent
                // on this path.
                runCatching {
                    contentModeration.resolveManual(
                        queueId,
                        status == QueueStatus.RESOLVED,
                        s.note,
                    )
                }.fold(
                    onSuccess = {
                        _uiState.update { it.copy(isSubmitting = false, isResolved = true) }
                    },
                    onFailure = { error ->
                        _uiState.update {
                            it.copy(isSubmitting = false, error = errorFormatter.format(error))
                        }
                    },
                )
                // Stops the repository path below from also running for AI-moderated items.
                return@launch
            }

            val req = ResolveQueueRequest(
                queueId,
                status,
                s.action,
                s.note,
            )
            // On success the returned item replaces the loaded one, so the screen shows the
            // resolved state that came back.
            when (val r = repository.resolveQueueItem(req)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(isSubmitting = false, isResolved = true, item = r.data)
                }
                is AppResult.Error   -> _uiState.update {
                    it.copy(isSubmitting = false, error = errorFormatter.format(r.exception))
                }
                else -> _uiState.update { it.copy(isSubmitting = false) }
            }
        }
    }
}
