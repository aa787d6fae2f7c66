/*
 * Loads one ad, using the id from the navigation arguments, once at construction and publishes it
 * through a read-only state flow. The screen only observes uiState; nothing here reloads or
 * retries.
 */
package tj.stud.gapzan.feature.advertising.presentation.viewmodel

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
import tj.stud.gapzan.feature.advertising.domain.repository.AdvertisingRepository

@HiltViewModel
class AdDetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repo: AdvertisingRepository,
) : ViewModel() {
    /**
     * Throws at construction if the adId argument is missing, so this ViewModel never exists
     * without an id.
     */
    private val id: String = checkNotNull(savedStateHandle["adId"])

    private val _uiState = MutableStateFlow(AdDetailUiState())
    val uiState: StateFlow<AdDetailUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            val result = repo.getAd(id)
            // Any non-Success result leaves ad null, and with isLoading false the screen can treat
            // that as a failed or missing ad.
            if (result is AppResult.Success) {
                _uiState.update { it.copy(ad = result.data, isLoading = false) }
            } else {
                _uiState.update { it.copy(isLoading = false) }
            }
        }
    }
}
