/*
 * Holds the state of one group's detail screen: it takes the group id from saved navigation
 * arguments, loads the group at construction and on each load call, and lets the user join or
 * leave. Both actions run in viewModelScope and publish results by copying the shared
 * GroupDetailUiState through update.
 */
package tj.stud.gapzan.feature.groups.presentation.viewmodel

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
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.groups.domain.usecase.GetGroupUseCase
import tj.stud.gapzan.feature.groups.domain.usecase.JoinGroupUseCase
import tj.stud.gapzan.feature.groups.domain.usecase.LeaveGroupUseCase

@HiltViewModel
class GroupDetailViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val getGroupUseCase: GetGroupUseCase,
    private val joinGroupUseCase: JoinGroupUseCase,
    private val leaveGroupUseCase: LeaveGroupUseCase
) : ViewModel() {

    /**
     * Throws IllegalStateException during construction if the saved state has no groupId entry, so
     * the view model cannot exist without one.
     */
    private val groupId: String = checkNotNull(savedStateHandle["groupId"])

    private val _uiState = MutableStateFlow(GroupDetailUiState())
    val uiState: StateFlow<GroupDetailUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }
            // Any result other than Success or Error only clears the spinner, leaving the group
            // and errorMessage as they were.
            when (val res = getGroupUseCase(groupId)) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, group = res.data) }
                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = errorFormatter.format(res.exception))
                }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun toggleMembership() {
        // Does nothing until a group has loaded; the join-or-leave choice uses isMember from this
        // snapshot.
        val group = _uiState.value.group ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isActionLoading = true) }
            // A member leaves and a non-member joins; on success the group returned by either use
            // case replaces the stored one.
            val result = if (group.isMember) leaveGroupUseCase(groupId) else joinGroupUseCase(groupId)
            when (result) {
                is AppResult.Success -> _uiState.update { it.copy(isActionLoading = false, group = result.data) }
                is AppResult.Error -> _uiState.update {
                    it.copy(isActionLoading = false, errorMessage = errorFormatter.format(result.exception))
                }
                else -> _uiState.update { it.copy(isActionLoading = false) }
            }
        }
    }
}
