/*
 * Loads a single listing once, when the view model is created, using the id held in saved state,
 * and publishes the outcome through a read-only state flow. The load runs in viewModelScope, so it
 * is cancelled together with the view model. Nothing here reloads, so later collectors see only
 * the final state.
 */
package tj.stud.gapzan.feature.marketplace.presentation.viewmodel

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
import tj.stud.gapzan.feature.marketplace.domain.usecase.GetListingUseCase

@HiltViewModel
class ListingDetailViewModel @Inject constructor(
    private val errorFormatter: UserFacingErrorFormatter,
    savedStateHandle: SavedStateHandle,
    private val getListingUseCase: GetListingUseCase
) : ViewModel() {

    /**
     * Throws IllegalStateException during construction if saved state has no listingId, so the
     * screen must always be opened with that argument.
     */
    private val listingId: String = checkNotNull(savedStateHandle["listingId"])

    private val _uiState = MutableStateFlow(ListingDetailUiState())
    val uiState: StateFlow<ListingDetailUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // On Success the listing is stored, and on Error a formatted message is stored; any
            // other result only clears isLoading.
            when (val result = getListingUseCase(listingId)) {
                is AppResult.Success -> _uiState.update {
                    it.copy(listing = result.data, isLoading = false)
                }

                is AppResult.Error -> _uiState.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = errorFormatter.format(result.exception)
                    )
                }

                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
