/*
 * Backs the faculty creation form: field edits update a state flow, and save sends the fields to
 * the repository. The university id comes from the navigation argument held in saved state. A
 * successful result clears the saving flag and then emits a Created event; any other result only
 * clears the flag.
 */
package tj.stud.gapzan.feature.university.presentation.viewmodel

import androidx.lifecycle.SavedStateHandle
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
import tj.stud.gapzan.feature.university.domain.model.CreateFacultyRequest
import tj.stud.gapzan.feature.university.domain.repository.UniversityRepository
import tj.stud.gapzan.feature.university.presentation.navigation.UniversityRoutes

@HiltViewModel
class CreateFacultyViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repo: UniversityRepository
) : ViewModel() {

    /**
     * Throws at construction if the route argument is missing, so this screen must be opened
     * through the CREATE_FACULTY route.
     */
    private val universityId: String = checkNotNull(savedStateHandle[UniversityRoutes.ARG_UNIVERSITY_ID])

    private val _uiState = MutableStateFlow(CreateFacultyUiState())
    val uiState: StateFlow<CreateFacultyUiState> = _uiState.asStateFlow()

    /**
     * With no replay, an event emitted while nothing is collecting is lost.
     */
    private val _events = MutableSharedFlow<CreateFacultyEvent>()
    val events: SharedFlow<CreateFacultyEvent> = _events.asSharedFlow()

    fun onNameChange(v: String) = _uiState.update { it.copy(name = v) }
    fun onDescriptionChange(v: String) = _uiState.update { it.copy(description = v) }

    fun save() {
        // The fields are read here, before the coroutine starts, so edits made while saving are
        // not sent.
        val s = _uiState.value
        // Blank or whitespace-only names are ignored without any feedback.
        if (s.name.isBlank()) return
        viewModelScope.launch {
            _uiState.update { it.copy(isSaving = true) }
            val result = repo.createFaculty(
                CreateFacultyRequest(universityId = universityId, name = s.name, description = s.description)
            )
            if (result is AppResult.Success) {
                _uiState.update { it.copy(isSaving = false) }
                _events.emit(CreateFacultyEvent.Created)
            } else {
                _uiState.update { it.copy(isSaving = false) }
            }
        }
    }
}
