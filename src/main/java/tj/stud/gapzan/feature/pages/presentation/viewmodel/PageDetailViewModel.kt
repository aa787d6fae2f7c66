/*
 * Loads one page by the id from saved navigation state, exposes it as observable UI state, and
 * switches the follow status through the follow or unfollow use cases. Loading starts on
 * construction. Toggling needs a page to be loaded first. Each result either replaces the page
 * with the returned data or sets a formatted error message, and every branch clears its loading
 * flag.
 */
package tj.stud.gapzan.feature.pages.presentation.viewmodel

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
import tj.stud.gapzan.feature.pages.domain.model.Page
import tj.stud.gapzan.feature.pages.domain.usecase.FollowPageUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.GetPageUseCase
import tj.stud.gapzan.feature.pages.domain.usecase.UnfollowPageUseCase

@HiltViewModel
class PageDetailViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val getPageUseCase: GetPageUseCase,
    private val followPageUseCase: FollowPageUseCase,
    private val unfollowPageUseCase: UnfollowPageUseCase,
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException during construction if the saved state has no
     * "pageId".
     */
    private val pageId: String = checkNotNull(savedStateHandle["pageId"])
    private val _uiState = MutableStateFlow(PageDetailUiState())
    val uiState: StateFlow<PageDetailUiState> = _uiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            // A result that is neither Success nor Error only clears isLoading and leaves the page
            // and error unchanged.
            when (val r = getPageUseCase(pageId)) {
                is AppResult.Success -> _uiState.update { it.copy(isLoading = false, page = r.data) }
                is AppResult.Error -> _uiState.update {
                    it.copy(isLoading = false, errorMessage = errorFormatter.format(r.exception))
                }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }

    fun toggleFollow() {
        // Returns without doing anything while no page is loaded.
        val page = _uiState.value.page ?: return
        viewModelScope.launch {
            _uiState.update { it.copy(isActionLoading = true) }
            // The choice uses the page captured above: a page with isFollowing true calls
            // unfollow; any other page calls follow.
            val r = if (page.isFollowing) unfollowPageUseCase(pageId) else followPageUseCase(pageId)
            when (r) {
                is AppResult.Success -> _uiState.update {
                    // The returned page replaces the stored one, so the new follow state comes
                    // from the use case and is not flipped locally.
                    it.copy(isActionLoading = false, page = r.data)
                }
                is AppResult.Error -> _uiState.update {
                    it.copy(isActionLoading = false, errorMessage = errorFormatter.format(r.exception))
                }
                else -> _uiState.update { it.copy(isActionLoading = false) }
            }
        }
    }
}
