/*
 * Loads one promotion for the detail screen. Its id comes from saved navigation arguments, and it
 * is fetched once when the view model is created. A success fills the item; any other result only
 * ends loading.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel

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
import tj.stud.gapzan.feature.businesspromotion.domain.usecase.GetPromotionUseCase

@HiltViewModel
class PromotionDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val getPromotion: GetPromotionUseCase
) : ViewModel() {

    /**
     * A missing "promotionId" argument throws IllegalStateException during construction, before
     * any fetch starts.
     */
    private val id = checkNotNull(savedStateHandle.get<String>("promotionId"))
    private val _uiState = MutableStateFlow(PromotionDetailUiState())
    val uiState: StateFlow<PromotionDetailUiState> = _uiState.asStateFlow()

    /**
     * Runs once per view model instance, so a configuration change that keeps the view model does
     * not refetch.
     */
    init {
        viewModelScope.launch {
            when (val r = getPromotion(id)) {
                is AppResult.Success -> _uiState.update { it.copy(item = r.data, isLoading = false) }
                else -> _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
