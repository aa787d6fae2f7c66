/*
 * Backs the create-promotion form. Each field setter copies its edit into one state flow.
 * publish() takes a snapshot of that state, builds a request and calls the use case in the view
 * model's scope. The publishing flag is raised before the call and cleared on every outcome. Only
 * a success also emits Created on the event flow, so the screen can react once.
 */
package tj.stud.gapzan.feature.businesspromotion.presentation.viewmodel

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
import tj.stud.gapzan.feature.businesspromotion.domain.model.CreateBusinessPromotionRequest
import tj.stud.gapzan.feature.businesspromotion.domain.usecase.CreatePromotionUseCase

@HiltViewModel
class CreatePromotionViewModel @Inject constructor(
    private val create: CreatePromotionUseCase
) : ViewModel() {

    private val _uiState = MutableStateFlow(CreatePromotionUiState())
    val uiState: StateFlow<CreatePromotionUiState> = _uiState.asStateFlow()

    /**
     * With no replay, a Created emitted while nothing collects is lost; with collectors present,
     * emit waits until they have taken it.
     */
    private val _events = MutableSharedFlow<CreatePromotionEvent>()
    val events: SharedFlow<CreatePromotionEvent> = _events.asSharedFlow()

    fun onTitleChange(v: String) = _uiState.update { it.copy(title = v) }
    fun onBusinessChange(v: String) = _uiState.update { it.copy(businessName = v) }
    fun onDescriptionChange(v: String) = _uiState.update { it.copy(description = v) }
    fun onCategoryChange(v: String) = _uiState.update { it.copy(category = v) }
    fun onBudgetChange(v: String) = _uiState.update { it.copy(budgetText = v) }

    fun publish() {
        // The state is read once, so edits made while the request runs don't change what is sent.
        val s = _uiState.value
        // Accepts a comma as decimal separator; unparsable input becomes 0.0
        val budget = s.budgetText.replace(',', '.').toDoubleOrNull() ?: 0.0
        // The check runs before the coroutine starts, so a blank title or business name returns
        // without touching isPublishing or emitting anything.
        if (s.title.isBlank() || s.businessName.isBlank()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isPublishing = true) }
            when (
                create(
                    CreateBusinessPromotionRequest(
                        title = s.title,
                        description = s.description,
                        businessName = s.businessName,
                        budget = budget,
                        currency = "TJS",
                        category = s.category
                    )
                )
            ) {
                is AppResult.Success -> {
                    // The flag is cleared before emitting, so state is already idle when Created
                    // reaches the screen.
                    _uiState.update { it.copy(isPublishing = false) }
                    _events.emit(CreatePromotionEvent.Created)
                }
                else -> _uiState.update { it.copy(isPublishing = false) }
            }
        }
    }
}
