/*
 * Holds the create-university form as a state flow that the input handlers update one field at a
 * time, and turns it into a request when save() is called. save() uploads the picked logo first,
 * if there is one, then creates the university with the returned URL. Each path clears isSaving,
 * and only a successful create emits Created. The events flow keeps no replay, so a Created
 * emitted while nothing collects is lost.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel

import android.net.Uri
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
import tj.stud.gapzan.feature.university.domain.model.CreateUniversityRequest
import tj.stud.gapzan.feature.university.domain.repository.UniversityRepository

@HiltViewModel
class CreateUniversityViewModel @Inject constructor(
    private val repo: UniversityRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CreateUniversityUiState())
    val uiState: StateFlow<CreateUniversityUiState> = _uiState.asStateFlow()

    private val _events = MutableSharedFlow<CreateUniversityEvent>()
    val events: SharedFlow<CreateUniversityEvent> = _events.asSharedFlow()

    fun onNameChange(v: String) = _uiState.update { it.copy(name = v) }
    fun onCityChange(v: String) = _uiState.update { it.copy(city = v) }
    fun onDescriptionChange(v: String) = _uiState.update { it.copy(description = v) }
    fun onLogoPicked(uri: Uri) = _uiState.update { it.copy(logoUri = uri) }

    fun save() {
        // The form is read once here, so edits made while the save runs are not sent.
        val state = _uiState.value
        // A blank name (for example "  ") or a save already in progress makes this a no-op.
        // Setting isSaving before launching blocks a second tap from starting a duplicate request.
        if (state.name.isBlank() || state.isSaving) return
        _uiState.update { it.copy(isSaving = true) }
        viewModelScope.launch {
            // With no logo, logoUrl stays null. A failed upload ends the whole save: isSaving is
            // reset and createUniversity is never called.
            val logoUrl: String? = state.logoUri?.let { uri ->
                val uploadResult = repo.uploadLogo(uri)
                if (uploadResult is AppResult.Success) uploadResult.data
                else {
                    _uiState.update { it.copy(isSaving = false) }
                    return@launch
                }
            }
            val result = repo.createUniversity(
                CreateUniversityRequest(
                    name = state.name,
                    city = state.city,
                    description = state.description,
                    logoUrl = logoUrl
                )
            )
            // Any non-success result only ends the saving state, and no event is emitted.
            when (result) {
                is AppResult.Success -> {
                    _uiState.update { it.copy(isSaving = false) }
                    // Emitted after isSaving is cleared, so a collector reacting to Created sees
                    // the form as idle.
                    _events.emit(CreateUniversityEvent.Created)
                }
                else -> _uiState.update { it.copy(isSaving = false) }
            }
        }
    }
}
