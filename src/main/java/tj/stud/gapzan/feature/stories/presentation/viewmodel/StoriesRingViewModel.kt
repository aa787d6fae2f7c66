/*
 * Loads the active story rings together with the signed-in user's profile and exposes both as one
 * observable UI state. Construction starts a load, and each refresh call launches a new coroutine
 * in the view model scope. That coroutine marks loading, reads the current user id from the
 * session, looks that user up in the local user table, then calls the rings use case and folds its
 * result into the state.
 */
package tj.stud.gapzan.feature.stories.presentation.viewmodel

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
import tj.stud.gapzan.core.data.local.dao.AppUserDao
import tj.stud.gapzan.core.data.session.LocalSessionProvider
import tj.stud.gapzan.core.ui.error.UserFacingErrorFormatter
import tj.stud.gapzan.feature.stories.domain.usecase.GetActiveStoryRingsUseCase

@HiltViewModel
class StoriesRingViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    private val getActiveStoryRingsUseCase: GetActiveStoryRingsUseCase,
    private val session: LocalSessionProvider,
    private val appUserDao: AppUserDao,
) : ViewModel() {
    private val _uiState = MutableStateFlow(StoriesRingUiState())
    val uiState: StateFlow<StoriesRingUiState> = _uiState.asStateFlow()

    init {
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            // Clears any earlier error as loading starts, so a retry does not keep showing the old
            // message while it reloads.
            _uiState.update { it.copy(isLoading = true, errorMessage = null) }
            val uid = session.getCurrentUserId()
            // With no signed-in user the lookup is skipped, and a missing user leaves the name
            // empty and the photo null in the success branch.
            val me = uid?.let { appUserDao.getById(it) }
            // Results other than success or error only clear the loading flag.
            when (val r = getActiveStoryRingsUseCase(Unit)) {
                is AppResult.Success -> {
                    _uiState.update {
                        it.copy(
                            rings = r.data,
                            currentUserId = uid,
                            currentUserDisplayName = me?.displayName.orEmpty(),
                            currentUserPhotoUrl = me?.photoUrl,
                            isLoading = false,
                        )
                    }
                }

                is AppResult.Error -> _uiState.update {
                    // On failure the previous rings and user fields are kept, and only the loading
                    // flag and the formatted message change.
                    it.copy(
                        isLoading = false,
                        errorMessage = errorFormatter.format(r.exception),
                    )
                }

                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
